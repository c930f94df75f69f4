/*
 * Shows the settings screen from a preference XML and gates CSV backup and restore of fasts and
 * weights behind an unlocked flag that a rewarded ad can set. The companion reads and writes
 * stored preferences through Prefs for use elsewhere. Backups ask for write-storage permission and
 * then export. Restores open a document picker whose result comes back through onActivityResult,
 * keyed by request codes 111 and 222. The reward subscription and updatePreferenceStates share the
 * unlocked flag, and onDestroy disposes the collected subscriptions and destroys the ad.
 */
package com.taldezo.tyf.settings

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import androidx.preference.PreferenceFragmentCompat
import com.appsbybrent.trackyourfast.R
import com.pixplicity.easyprefs.library.Prefs
import com.taldezo.app.MainActivity
import com.taldezo.app.RewardedAdManager
import com.taldezo.tyf.backup.BackupCsv
import com.taldezo.tyf.extensions.AdsKt.isAdsDisabled
import com.taldezo.tyf.extensions.AdsKt.isPro
import com.taldezo.tyf.extensions.UiExtensionsKt.disablePreference
import com.taldezo.tyf.extensions.UiExtensionsKt.enablePreference
import com.taldezo.tyf.extensions.UiExtensionsKt.hidePreference
import com.taldezo.tyf.extensions.UiExtensionsKt.openDocumentPicker
import com.taldezo.tyf.extensions.UiExtensionsKt.openDownloads
import com.taldezo.tyf.extensions.UiExtensionsKt.setOnPreferenceClick
import com.taldezo.tyf.extensions.UiExtensionsKt.showPreference
import com.taldezo.tyf.extensions.UiExtensionsKt.showSnackbar
import com.taldezo.tyf.extensions.UiExtensionsKt.showToast
import com.taldezo.tyf.extensions.UiExtensionsKt.showToastText
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class SettingsFragment : PreferenceFragmentCompat() {

    private lateinit var permissions: RxPermissions
    private var adManager: RewardedAdManager? = null
    /**
     * Set by the ad-failure subscription, so the next unlock tap prompts and reloads instead of
     * waiting on the load.
     */
    var adFailed = false
    /**
     * Starts from isAdsDisabled() and later becomes true in onCreate or when a reward is earned.
     * updatePreferenceStates reads it.
     */
    var unlocked = isAdsDisabled()
    private val disposables = CompositeDisposable()

    companion object {

        fun isDarkModeEnabled(): Boolean {
            return Prefs.getBoolean("pref_dark_mode_enabled", false)
        }

        @JvmStatic
        fun shouldShowFastedTimeInDays(): Boolean {
            return Prefs.getBoolean("pref_show_fasted_time_in_days", true)
        }

        @JvmStatic
        fun shouldShowStickyNotification(): Boolean {
            return Prefs.getBoolean("pref_show_sticky_notification", true)
        }

        @JvmStatic
        fun getAccentColor(): Int {
            // The stored ARGB int is turned into hex and parsed back. For example, the default
            // 0xFF2FB78B becomes "ff2fb78b", then "#ff2fb78b", and parses to the same int.
            return Color.parseColor("#${Integer.toHexString(Prefs.getInt("pref_color_accent", 0xFF2FB78B.toInt()))}")
        }

        fun getWeightUnit(): Int {
            // Stored as a string, default "2", and parsed to Int here. setWeightUnit writes the
            // same decimal string form.
            return Prefs.getString("pref_weight_unit", "2").toInt()
        }

        fun setWeightUnit(value: Int) {
            Prefs.putString("pref_weight_unit", value.toString())
        }

        @JvmStatic
        fun uses24HourFormat(): Boolean {
            return Prefs.getBoolean("pref_24hr_time_format", true)
        }

        fun useAltDateFormat(): Boolean {
            return Prefs.getBoolean("pref_use_alt_date_format", false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissions = RxPermissions(this)
        // The activity's resumed flag is set by the reward handler, so a fragment created later
        // starts unlocked too. This cast assumes the host is MainActivity.
        if ((activity as MainActivity).resumed) {
            unlocked = true
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)
        // Without pro, adManager stays null and no reward or failure callbacks are set up.
        if (isPro()) {
            adManager = RewardedAdManager(requireContext()).apply {
                // On a reward, this unlocks this instance, marks the activity so new instances
                // start unlocked, and refreshes the backup and restore entries at once.
                disposables.add(rewardEarnedSubject.subscribe {
                    unlocked = true
                    (activity as MainActivity).resumed = true
                    updatePreferenceStates()
                })
                disposables.add(adFailedSubject.subscribe {
                    adFailed = true
                })
            }
        }
        // Backups act directly. Restores only open a picker, and their import runs later in
        // onActivityResult.
        setOnPreferenceClick(this, "pref_backup_fasts") { backupFasts() }
        setOnPreferenceClick(this, "pref_backup_weight") { backupWeights() }
        setOnPreferenceClick(this, "pref_restore_fasts") { launchFastsPicker() }
        setOnPreferenceClick(this, "pref_restore_weight") { launchWeightsPicker() }
        setOnPreferenceClick(this, "pref_unlock_backup") { unlockWithAd() }
        setOnPreferenceClick(this, "pref_unlock_restore") { unlockWithAd() }
    }

    private fun backupFasts() {
        requestStoragePermission {
            BackupCsv.INSTANCE.exportFasts()
                    .subscribe({
                        // The view may already be gone when the export finishes, so the snackbar
                        // is skipped then. Its Open action opens downloads if the context is still
                        // attached.
                        view?.let { showSnackbar(it, R.string.backup_success, R.string.open) { context?.let { openDownloads(it) } } }
                    }, { error ->
                        Log.e("SettingsFragment", "Error backing up fasting history", error)
                        showToast(context, R.string.unknown_error)
                    })
        }
    }

    private fun backupWeights() {
        requestStoragePermission {
            BackupCsv.INSTANCE.exportWeights(requireContext().resources)
                    .subscribe({
                        view?.let { showSnackbar(it, R.string.backup_success, R.string.open) { context?.let { openDownloads(it) } } }
                    }, { error ->
                        Log.e("SettingsFragment", "Error backing up weight history", error)
                        showToast(context, R.string.unknown_error)
                    })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results without a URI stop here, which is what makes the data.data!!
        // calls below non-null.
        if (resultCode != Activity.RESULT_OK || data?.data == null) return
        // These codes match the ones passed to openDocumentPicker by launchFastsPicker (111) and
        // launchWeightsPicker (222).
        when (requestCode) {
            // picked fasts backup file
            111 -> BackupCsv.INSTANCE.importFasts(data.data!!, requireContext().contentResolver)
                    .subscribe({ message -> showToastText(context, message) }, { error ->
                        Log.e("SettingsFragment", "Error restoring fasts", error)
                        showToast(context, R.string.unknown_error)
                    })
            // picked weights backup file
            222 -> BackupCsv.INSTANCE.importWeights(data.data!!, resources, requireContext().contentResolver)
                    .subscribe({ message -> showToastText(context, message) }, { error ->
                        Log.e("SettingsFragment", "Error restoring weights", error)
                        showToast(context, R.string.unknown_error)
                    })
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.supportActionBar?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.colorAccent)))
        updatePreferenceStates()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the reward, failure and unlock-wait subscriptions first stops their callbacks
        // from touching this fragment after destroyAd.
        disposables.dispose()
        adManager?.destroyAd()
    }

    /**
     * Clears adFailed and starts a new load, so the next unlock tap waits on that load rather than
     * prompting again.
     */
    private fun showConnectPrompt() {
        showToast(context, R.string.connect_to_internet)
        adFailed = false
        context?.let { adManager?.loadAd(it) }
    }

    @SuppressLint("CheckResult")
    private fun requestStoragePermission(onGranted: () -> Unit) {
        // RxPermissions emits true when granted. A denial shows a toast and skips the action. The
        // subscription is not kept, hence the CheckResult suppression.
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { allowed -> if (allowed) onGranted() else showToast(context, R.string.please_allow_write_storage) }
    }

    private fun updatePreferenceStates() {
        // Unlocked hides both unlock entries and enables the four backup and restore entries.
        // Locked shows the unlock entries and disables those four.
        if (unlocked) {
            hidePreference(this, "pref_unlock_backup")
            hidePreference(this, "pref_unlock_restore")
            enablePreference(this, "pref_backup_fasts")
            enablePreference(this, "pref_backup_weight")
            enablePreference(this, "pref_restore_fasts")
            enablePreference(this, "pref_restore_weight")
        } else {
            showPreference(this, "pref_unlock_backup")
            showPreference(this, "pref_unlock_restore")
            disablePreference(this, "pref_backup_fasts")
            disablePreference(this, "pref_backup_weight")
            disablePreference(this, "pref_restore_fasts")
            disablePreference(this, "pref_restore_weight")
        }
    }

    private fun launchFastsPicker() {
        activity?.let { openDocumentPicker(it, "*/*", 111) }
    }

    private fun launchWeightsPicker() {
        activity?.let { openDocumentPicker(it, "*/*", 222) }
    }

    private fun unlockWithAd() {
        // After a failed load, the tap only prompts and reloads, and no wait is started.
        if (adFailed) {
            showConnectPrompt()
            return
        }
        // wait up to 5 seconds for the ad to load, then show it
        disposables.add(adManager?.loadedSubject!!
                .filter { it }
                .timeout(5000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .take(1)
                .subscribe({ adManager?.showAd() }, { showConnectPrompt() }))
    }
}
