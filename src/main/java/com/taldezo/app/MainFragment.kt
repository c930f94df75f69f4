/*
 * Main screen of a fasting tracker. It turns taps into PublishRelay emissions exposed as
 * Observable properties, and it exposes Consumer properties that draw the state pushed back to it:
 * start and stop mode, elapsed time, goal progress, dialogs, notification, widgets and ads. A
 * GoalController is built over a Realm instance in onViewCreated, bound in onResume and disposed
 * in onPause. An EmptyMarker event on EventBus replaces both the Realm and the controller. Dialogs
 * and pulse animations live in nullable fields, and onPause tears all of them down so nothing
 * stays on screen for a paused fragment.
 */
package com.taldezo.app

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Notification
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment

import com.github.lzyzsd.circleprogress.DonutProgress
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxrelay2.PublishRelay
import com.taldezo.tyf.common.DateUtils
import com.taldezo.tyf.common.DurationUtils
import com.taldezo.tyf.common.VoidValue
import com.taldezo.tyf.common.EmptyMarker
import com.taldezo.tyf.extensions.AdsKt.areAdsEnabled
import com.taldezo.tyf.extensions.AdsKt.isAdsDisabled
import com.taldezo.tyf.extensions.ViewExtensionsKt.setButtonBackgroundColor
import com.taldezo.tyf.extensions.ViewExtensionsKt.setCheckBoxTint
import com.taldezo.tyf.extensions.ViewExtensionsKt.setImageViewTint
import com.taldezo.tyf.extensions.ViewExtensionsKt.findViewsByTag
import com.taldezo.tyf.features.stats.weight.AddWeightView
import com.taldezo.tyf.model.FastingGoal
import com.taldezo.tyf.model.Quartet
import com.taldezo.tyf.model.TrackingEntry
import com.taldezo.tyf.settings.SettingsFragment
import com.taldezo.tyf.view.CustomGoalPicker
import com.taldezo.tyf.widget.FastingMonitorAppWidgetProvider
import com.taldezo.tyf.widget.FastingNotificationService

import com.appsbybrent.trackyourfast.R

import info.hoang8f.android.segmented.SegmentedGroup

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate

import io.realm.Realm

import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment passes itself as the callback to the TimePickerDialog and DatePickerDialog it
 * creates, so the picked values come back through onTimeSet and onDateSet.
 */
class MainFragment : Fragment(), ScreenState, TimePickerDialog.OnTimeSetListener,
    DatePickerDialog.OnDateSetListener {

    companion object {
        /**
         * The tag is built from MainActivity's simple name, so log lines from this fragment appear
         * under that activity's tag.
         */
        private val TAG = MainActivity::class.java.simpleName
    }

    /**
     * Each dialog field holds the instance last shown. The goal, stop, time, date and weight paths
     * dismiss the previous one before showing a new one, and onPause dismisses all six.
     */
    private var goalDialog: AlertDialog? = null
    private var stopFastDialog: AlertDialog? = null
    private var rateDialog: AlertDialog? = null
    private var weightDialog: AlertDialog? = null
    private var timePickerDialog: TimePickerDialog? = null
    private var datePickerDialog: DatePickerDialog? = null

    // The pending or running pulses, disposed when each pulse is cleared
    private var togglePulse: Disposable? = null
    /**
     * The two pulses alternate: readyToFastConsumer sets togglePulse and clears this one, and
     * fastingInProgressConsumer does the reverse.
     */
    private var fastingPulse: Disposable? = null

    // Presenter bound to this view
    private var presenter: GoalController? = null

    // Realm database
    private var realm: Realm? = null

    /**
     * Mirrors the last state drawn by the two status consumers. The toggle button reads it to
     * decide whether to ask for confirmation before emitting.
     */
    private var fasting: Boolean = false

    // Only created when ads are enabled
    private var adManager: AdManager? = null

    /**
     * Reset to false in onStart and set to true after an ad is shown, so showAd displays at most
     * one ad per start of the fragment.
     */
    private var adShown = false

    /**
     * Assigned in onViewCreated; fastStopped and updateNotification use it, so neither may run
     * before the view exists.
     */
    private lateinit var notificationManager: NotificationManager

    // Relays for user input, consumed by the presenter
    private val timeSetRelay: PublishRelay<Pair<Int, Int>> = PublishRelay.create()
    /**
     * Holds day, zero-based month (as Calendar and DatePicker use), year and a flag. The flag is
     * true when the values come from the date picker and false when they come from the reset
     * button.
     */
    private val dateSetRelay: PublishRelay<Quartet<Int, Int, Int, Boolean>> = PublishRelay.create()
    /**
     * Fed by both the edit-start-time button and the start time text, so either one raises the
     * same event.
     */
    private val startTimeClickRelay: PublishRelay<VoidValue> = PublishRelay.create()
    private val toggleFastingRelay: PublishRelay<VoidValue> = PublishRelay.create()
    private val editCustomGoalRelay: PublishRelay<VoidValue> = PublishRelay.create()
    private val goalRelay: PublishRelay<FastingGoal> = PublishRelay.create()
    /**
     * Carries the checkbox state after the tap has toggled it.
     */
    private val setGoalRelay: PublishRelay<Boolean> = PublishRelay.create()
    /**
     * Only carries hours that passed validation in the custom goal dialog, so -1 never reaches it.
     */
    private val customGoalRelay: PublishRelay<Int> = PublishRelay.create()
    private val addWeightRelay: PublishRelay<Unit> = PublishRelay.create()
    /**
     * Only entries whose weight is above zero are pushed here; smaller values are stopped by the
     * dialog's check.
     */
    private val weightEntryRelay: PublishRelay<TrackingEntry> = PublishRelay.create()

    // Manages lifecycle of subscriptions
    private val disposables = CompositeDisposable()

    /**
     * The no-op listeners still give their dialog buttons a label. The AlertDialog closes itself
     * after such a button is tapped, so the listeners need no body.
     */
    private object StopFastCancelListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {}
    }

    private object CustomGoalCancelListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {}
    }

    /**
     * This positive-button listener is replaced by getButton(...).setOnClickListener right after
     * show(), so it never fires. Replacing it also stops the dialog from closing by itself, which
     * lets invalid input keep the dialog open.
     */
    private object SetGoalListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {}
    }

    private object WeightCancelListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {}
    }

    /**
     * This listener is replaced after show() in the same way as SetGoalListener. The dialog then
     * closes only after the weight check passes.
     */
    private object AddWeightListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {}
    }

    private object RateNoThanksListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {}
    }

    /**
     * The TimeoutException comes from the timeout in showAd when no ad loads in time; that case is
     * dropped silently, and any other error is logged.
     */
    private object AdErrorLogger : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(e: Throwable) {
            if (e is TimeoutException) {
                return
            }
            Log.e(TAG, "Error showing ad", e)
        }
    }

    /**
     * Used by showAd's filter so that only true values from the ad loaded-state stream get
     * through.
     */
    private object BooleanPassThroughPredicate : Predicate<Boolean> {
        @Throws(Exception::class)
        override fun test(value: Boolean): Boolean {
            return value
        }
    }

    /**
     * Returned by showAd when ads are disabled, so the presenter's push does nothing at all.
     */
    private object NoOpAdConsumer : Consumer<VoidValue> {
        @Throws(Exception::class)
        override fun accept(e: VoidValue) {
        }
    }

    /**
     * Each read of this getter builds a new Consumer. It draws the stopped state: start label,
     * play icon and the ready container in place of the in-progress one. It then makes the toggle
     * button pulse and stops the fasting banner's pulse.
     */
    val readyToFastConsumer: Consumer<VoidValue>
        get() = object : Consumer<VoidValue> {
            @Throws(Exception::class)
            override fun accept(e: VoidValue) {
                this@MainFragment.fasting = false

                this@MainFragment.requireView().findViewById<TextView>(ViewIds.text_toggle_fasting)
                    .setText(R.string.start_fasting)
                this@MainFragment.requireView().findViewById<ImageView>(ViewIds.img_toggle_fasting)
                    .setImageResource(R.drawable.ic_play_24px)
                this@MainFragment.requireView().findViewById<TextView>(ViewIds.container_fasting_in_progress).visibility = View.GONE
                this@MainFragment.requireView().findViewById<TextView>(ViewIds.container_ready_to_fast).visibility = View.VISIBLE

                togglePulse = createTogglePulse()
                clearFastingPulse()
            }
        }

    /**
     * The mirror of readyToFastConsumer: stop label, pause icon and the in-progress container. The
     * toggle pulse is stopped and the banner pulse is started instead.
     */
    val fastingInProgressConsumer: Consumer<VoidValue>
        get() = object : Consumer<VoidValue> {
            @Throws(Exception::class)
            override fun accept(e: VoidValue) {
                this@MainFragment.fasting = true

                this@MainFragment.requireView().findViewById<TextView>(ViewIds.text_toggle_fasting)
                    .setText(R.string.stop_fasting)
                this@MainFragment.requireView().findViewById<ImageView>(ViewIds.img_toggle_fasting)
                    .setImageResource(R.drawable.ic_pause_24px)
                this@MainFragment.requireView().findViewById<TextView>(ViewIds.container_fasting_in_progress)
                    .visibility = View.VISIBLE
                this@MainFragment.requireView().findViewById<TextView>(ViewIds.container_ready_to_fast).visibility =
                    View.GONE

                clearTogglePulse()
                fastingPulse = createFastingPulse()
            }
        }

    /**
     * Only shows a short toast. All screen state changes come through fastingStatus.
     */
    override val fastStarted: Consumer<VoidValue>
        get() = Consumer {
            Toast.makeText(requireContext(), R.string.fast_started, Toast.LENGTH_SHORT).show()
        }

    private fun showStopConfirmDialog() {
        // Prevent dialog spam.
        dismissStopConfirmDialog()

        // Only the Yes button emits on toggleFastingRelay; No or cancelling the dialog leaves the
        // fast running.
        stopFastDialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.are_you_sure)
            .setPositiveButton(R.string.yes) { _, _ -> toggleFastingRelay.accept(VoidValue) }
            .setNegativeButton(R.string.no, StopFastCancelListener)
            .show()
    }

    /**
     * The field is cleared only when the dialog was showing. dismissStopConfirmDialog and
     * dismissWeightDialog clear theirs in every case.
     */
    private fun dismissGoalDialog() {
        if (goalDialog != null && goalDialog!!.isShowing) {
            goalDialog!!.dismiss()
            goalDialog = null
        }
    }

    private fun dismissStopConfirmDialog() {
        if (stopFastDialog != null && stopFastDialog!!.isShowing) {
            stopFastDialog!!.dismiss()
        }
        stopFastDialog = null
    }

    private fun dismissTimePickerDialog() {
        if (timePickerDialog != null && timePickerDialog!!.isShowing) {
            timePickerDialog!!.dismiss()
            timePickerDialog = null
        }
    }

    private fun dismissDatePickerDialog() {
        if (datePickerDialog != null && datePickerDialog!!.isShowing) {
            datePickerDialog!!.dismiss()
            datePickerDialog = null
        }
    }

    private fun dismissRateDialog() {
        if (rateDialog != null && rateDialog!!.isShowing) {
            rateDialog!!.dismiss()
            rateDialog = null
        }
    }

    private fun dismissWeightDialog() {
        if (weightDialog != null && weightDialog!!.isShowing) {
            weightDialog!!.dismiss()
        }
        weightDialog = null
    }

    /**
     * The Observable.just(...).delay(...) chain waits 500 ms on RxJava's default delay scheduler,
     * then hops to the main thread. If the view is gone by then it does nothing; otherwise it
     * starts an endless fade from full to half opacity. With a 700 ms duration and REVERSE mode,
     * one fade out and back takes 1.4 s.
     */
    private fun createFastingPulse(): Disposable {
        return Observable.just(VoidValue)
            // Wait...
            .delay(500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                if (this@MainFragment.view?.findViewById<TextView>(ViewIds.text_toggle_fasting) == null) {
                    return@Consumer
                }
                val anim = AlphaAnimation(1.0f, 0.5f)
                anim.duration = 700
                anim.interpolator = LinearInterpolator()
                anim.repeatCount = Animation.INFINITE //repeating indefinitely
                anim.repeatMode = Animation.REVERSE //animation will start from end point once ended.
                this@MainFragment.requireView().findViewById<TextView>(ViewIds.container_fasting_in_progress)
                    .startAnimation(anim)
            })
    }

    /**
     * Both steps are needed: dispose cancels a delay that is still pending, while an animation
     * that has already started runs on its own until clearAnimation stops it. The safe calls let
     * this run after the view is gone.
     */
    private fun clearFastingPulse() {
        fastingPulse?.dispose()
        view?.findViewById<TextView>(ViewIds.container_fasting_in_progress)?.clearAnimation()
    }

    /**
     * Same 500 ms delay and main-thread hop as createFastingPulse, but the fade goes down to 0.3
     * opacity. One Animation object is shared by the label and the icon so they fade in step.
     */
    private fun createTogglePulse(): Disposable {
        return Observable.just(VoidValue)
            // Wait...
            .delay(500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                if (this@MainFragment.view?.findViewById<TextView>(ViewIds.text_toggle_fasting) == null) {
                    return@Consumer
                }
                val anim = AlphaAnimation(1.0f, 0.3f)
                anim.duration = 700
                anim.interpolator = LinearInterpolator()
                anim.repeatCount = Animation.INFINITE //repeating indefinitely
                anim.repeatMode = Animation.REVERSE //animation will start from end point once ended.
                this@MainFragment.requireView().findViewById<TextView>(ViewIds.text_toggle_fasting)
                    .startAnimation(anim)
                this@MainFragment.requireView().findViewById<ImageView>(ViewIds.img_toggle_fasting)
                    .startAnimation(anim)
            })
    }

    /**
     * As with clearFastingPulse, disposing stops a pulse that has not started yet, and
     * clearAnimation stops one that is already running on the label and icon.
     */
    private fun clearTogglePulse() {
        togglePulse?.dispose()
        view?.findViewById<TextView>(ViewIds.text_toggle_fasting)?.clearAnimation()
        view?.findViewById<ImageView>(ViewIds.img_toggle_fasting)?.clearAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment's menu is not inflated, and onOptionsItemSelected is
        // never called for it.
        setHasOptionsMenu(true)

        // Ads are decided once here; when they are off, adManager stays null and the other calls
        // that use ?. skip it.
        if (areAdsEnabled()) {
            adManager = AdManager.FACTORY.create(requireContext())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Connect current view
        requireView().findViewById<TextView>(ViewIds.btn_edit_custom_goal)
            .setOnClickListener { editCustomGoalRelay.accept(VoidValue) }
        // Cast back to CheckBox so the emitted value is the checked state the tap just produced.
        requireView().findViewById<CheckBox>(ViewIds.checkbox_set_goal)
            .setOnClickListener {
                setGoalRelay.accept(
                    (it as CheckBox).isChecked
                )
            }
        requireView().findViewById<Button>(ViewIds.btn_edit_start_time)
            .setOnClickListener { startTimeClickRelay.accept(VoidValue) }
        requireView().findViewById<TextView>(ViewIds.text_fasting_start_time)
            .setOnClickListener { startTimeClickRelay.accept(VoidValue) }
        // Each segment emits its goal and sets the custom-edit button's visibility right away,
        // without waiting for the presenter to push goalSelection.
        requireView().findViewById<RadioButton>(ViewIds.segment_16).setOnClickListener {
            goalRelay.accept(FastingGoal.GOAL_16)
            setCustomGoalButtonVisible(false)
        }
        requireView().findViewById<RadioButton>(ViewIds.segment_20).setOnClickListener {
            goalRelay.accept(FastingGoal.GOAL_20)
            setCustomGoalButtonVisible(false)
        }
        requireView().findViewById<RadioButton>(ViewIds.segment_24).setOnClickListener {
            goalRelay.accept(FastingGoal.GOAL_24)
            setCustomGoalButtonVisible(false)
        }
        requireView().findViewById<RadioButton>(ViewIds.segment_custom).setOnClickListener {
            goalRelay.accept(FastingGoal.GOAL_CUSTOM)
            setCustomGoalButtonVisible(true)
        }
        // Emits the current moment: the date first with flag false, then the time. At 14:05 the
        // time pair is (14, 5), and the month is the zero-based Calendar value.
        requireView().findViewById<Button>(ViewIds.btn_reset_start_time).setOnClickListener {
            val today = DateUtils.now()
            dateSetRelay.accept(
                Quartet(
                    today[Calendar.DAY_OF_MONTH],
                    today[Calendar.MONTH],
                    today[Calendar.YEAR],
                    false
                )
            )
            timeSetRelay.accept(
                today[Calendar.HOUR_OF_DAY]
                        to today[Calendar.MINUTE]
            )
        }
        // Both branches end in a toggleFastingRelay emission, the stream exposed as
        // toggleFastingClicks. Stopping a running fast needs confirmation; starting one does not.
        requireView().findViewById<LinearLayout>(ViewIds.btn_toggle_fasting)
            .setOnClickListener {
                if (fasting) {
                    showStopConfirmDialog()
                } else {
                    toggleFastingRelay.accept(VoidValue)
                }
            }

        try {
            // Starts with the goal off: checkbox cleared, progress hidden and segments greyed and
            // disabled, until the presenter pushes a goalSelection.
            goalEnabled.accept(false)
        } catch (ex: Exception) {
            // Failure here is ignored.
        }

        // Used to post and cancel the fasting notification
        notificationManager =
            activity?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Instantiate realm instance and setup presenter
        // A new view (after stats or settings) closes the Realm of the view before it
        realm?.close()
        // The instance opened here is the one GoalController reads through. onMessageEvent
        // replaces it, and onDestroy closes whichever one is current.
        realm = Realm.getDefaultInstance()
        // Created here, bound in onResume, unbound in onPause. The last Realm stays open until
        // onDestroy.
        presenter = GoalController(realm!!)
    }

    /**
     * Runs after onViewCreated, so the presenter exists here. If binding throws, the error is
     * logged and the host activity is finished instead of showing an unbound screen.
     */
    override fun onResume() {
        super.onResume()
        if (areAdsEnabled()) {
            adManager?.loadAd()
        }

        try {
            presenter!!.bind(this)
        } catch (e: Exception) {
            Log.e(TAG, "Unable to bind MainPresenter", e)
            activity?.finish()
        }

        // Colors are applied again on every resume, so settings changed on another screen show up
        // on return.
        applyThemeColors()
    }

    /**
     * Registering in onStart and unregistering in onStop means onMessageEvent is only delivered
     * while the fragment is started.
     */
    override fun onStart() {
        super.onStart()
        adShown = false
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The ad attempt and the presenter subscriptions are dropped first, then every dialog and
     * pulse, and super.onPause runs last. The next onResume binds the presenter again.
     */
    override fun onPause() {
        disposables.clear()
        presenter!!.dispose()
        dismissTimePickerDialog()
        dismissDatePickerDialog()
        dismissGoalDialog()
        dismissStopConfirmDialog()
        dismissRateDialog()
        dismissWeightDialog()
        clearTogglePulse()
        clearFastingPulse()
        super.onPause()
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout, so showing or hiding it
     * does not shift the views next to it.
     */
    private fun setCustomGoalButtonVisible(visible: Boolean) {
        with(requireView().findViewById<TextView>(ViewIds.btn_edit_custom_goal)) {
            visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Opens a time picker seeded with the pushed hours and minutes, using the 24-hour setting. The
     * chosen time comes back through onTimeSet.
     */
    override val timeParts: Consumer<Pair<Int, Int>>
        get() = Consumer { (hours, mins) ->
            dismissTimePickerDialog()
            timePickerDialog = TimePickerDialog(
                requireContext(), this@MainFragment, hours, mins,
                SettingsFragment.uses24HourFormat()
            )
            timePickerDialog!!.show()
        }

    /**
     * Feeds picker results into the same relay the reset button uses.
     */
    override fun onTimeSet(view: TimePicker, hours: Int, minutes: Int) {
        timeSetRelay.accept(hours to minutes)
    }

    /**
     * Delivered on the main thread. It disposes and drops the current presenter, reopens the
     * default Realm, and binds a new GoalController so the screen redraws from fresh data. Errors
     * are logged and not rethrown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EmptyMarker) {
        presenter?.dispose()
        presenter = null
        try {
            realm?.close()
            realm = Realm.getDefaultInstance()
            presenter = GoalController(realm!!)
            presenter!!.bind(this)
        } catch (e: Exception) {
            Log.e(TAG, "Could not reset UI", e)
        }
    }

    /**
     * The pushed Triple is (day, month, year), but DatePickerDialog takes year, month, day, so the
     * order is swapped here.
     */
    override val dateParts: Consumer<Triple<Int, Int, Int>>
        get() = Consumer { (day, month, year) ->
            dismissDatePickerDialog()
            datePickerDialog = DatePickerDialog(
                requireContext(), this@MainFragment, year, month, day
            )
            datePickerDialog!!.show()
        }

    /**
     * Repacks the picker's year, month, day into the day-first Quartet, with flag true to mark it
     * as a picker result.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        dateSetRelay.accept(Quartet(day, month, year, true))
    }

    /**
     * These relays are exposed typed as Observable, so outside code can subscribe to them but
     * cannot push into them.
     */
    override val timeSets: Observable<Pair<Int, Int>>
        get() = timeSetRelay

    override val dateSets: Observable<Quartet<Int, Int, Int, Boolean>>
        get() = dateSetRelay

    /**
     * Checks the box, shows or hides the progress block, and tints the segments with the accent or
     * grey. The second color depends on dark mode. Each child of the segment group is cast to
     * RadioButton and enabled or disabled. Turning the goal off also clears the selected segment
     * and hides the custom-edit button.
     */
    override val goalEnabled: Consumer<Boolean>
        get() = Consumer {
            requireView().findViewById<CheckBox>(ViewIds.checkbox_set_goal).isChecked = it
            requireView().findViewById<LinearLayout>(ViewIds.container_goal_progress).visibility =
                if (it) View.VISIBLE else View.GONE
            val color = if (it) SettingsFragment.getAccentColor() else
                resources.getColor(android.R.color.darker_gray)
            requireView().findViewById<SegmentedGroup>(ViewIds.segments_goal)
                .setTintColor(color, if (SettingsFragment.isDarkModeEnabled()) Color.BLACK else Color.WHITE)
            for (i in 0 until requireView().findViewById<SegmentedGroup>(ViewIds.segments_goal)
                .childCount
            ) {
                val v = requireView().findViewById<SegmentedGroup>(ViewIds.segments_goal)
                    .getChildAt(i)
                        as RadioButton
                v.isEnabled = it
            }
            if (!it) {
                requireView().findViewById<SegmentedGroup>(ViewIds.segments_goal).clearCheck()
                setCustomGoalButtonVisible(false)
            }
        }

    /**
     * goalEnabled runs first, so a disabled goal also clears the segments. NO_GOAL checks no
     * segment.
     */
    override val goalSelection: Consumer<Pair<Boolean, FastingGoal>>
        get() = Consumer { (enabled, goal) ->
            goalEnabled.accept(enabled)
            if (enabled && goal != FastingGoal.NO_GOAL) {
                when (goal) {
                    FastingGoal.GOAL_16 -> {
                        requireView().findViewById<RadioButton>(ViewIds.segment_16).isChecked = true
                        setCustomGoalButtonVisible(false)
                    }
                    FastingGoal.GOAL_20 -> {
                        requireView().findViewById<RadioButton>(ViewIds.segment_20).isChecked = true
                        setCustomGoalButtonVisible(false)
                    }
                    FastingGoal.GOAL_24 -> {
                        requireView().findViewById<RadioButton>(ViewIds.segment_24).isChecked = true
                        setCustomGoalButtonVisible(false)
                    }
                    FastingGoal.GOAL_CUSTOM -> {
                        requireView().findViewById<RadioButton>(ViewIds.segment_custom).isChecked = true
                        setCustomGoalButtonVisible(true)
                    }
                    else -> return@Consumer
                }
            }
        }

    /**
     * Chooses which renderer to run. Both renderers also switch the pulse animations.
     */
    override val fastingStatus: Consumer<Boolean>
        get() = Consumer { isFasting ->
            (if (isFasting) fastingInProgressConsumer else readyToFastConsumer).accept(VoidValue)
        }

    /**
     * Splits the time since the given value into days, hours and minutes. If days are turned off
     * in settings, the days are folded into the hours: 1 day 3 h 20 min becomes 0, 27, 20, and the
     * days row is hidden. Each number is padded to two digits, so 5 shows as "05".
     */
    override val timeFasted: Consumer<Long>
        get() = Consumer {
            val amountFasted = DurationUtils.timeSince(it)
            var (days, hours, mins) = amountFasted.toDaysHoursMinutes()
            // Without days everything is shown in hours and minutes
            if (!SettingsFragment.shouldShowFastedTimeInDays()) {
                days = 0L
                hours = amountFasted.toHoursMinutes().first
                mins = amountFasted.toHoursMinutes().second
            }
            requireView().findViewById<LinearLayout>(ViewIds.container_time_fasted_days).visibility =
                if (days > 0L) View.VISIBLE else View.GONE
            requireView().findViewById<TextView>(ViewIds.text_days).text = String.format("%02d", days)
            requireView().findViewById<TextView>(ViewIds.text_hours).text = String.format("%02d", hours)
            requireView().findViewById<TextView>(ViewIds.text_mins).text = String.format("%02d", mins)
        }

    override val startTime: Consumer<Long>
        get() = Consumer {
            // Formatted with the same 24-hour setting the time picker uses.
            requireView().findViewById<TextView>(ViewIds.text_fasting_start_time).text =
                DateUtils.formatTime(it, SettingsFragment.uses24HourFormat())
        }

    /**
     * A value of -1 means no custom value, and the segment shows the bare label. Otherwise the
     * hours are appended. If R.string.custom reads "Custom", 36 gives "Custom (36)" (11
     * characters) and 100 gives "Custom (100)" (12), both kept whole; longer labels are cut to 12
     * characters. The checked state read first is written back after the text change.
     */
    override val customGoalHours: Consumer<Int>
        get() = Consumer {
            val checked = requireView().findViewById<RadioButton>(ViewIds.segment_custom).isChecked
            if (it != -1) {
                val label = String.format(getString(R.string.custom) + " (%d)", it)
                // Label is cut to at most 12 characters
                requireView().findViewById<RadioButton>(ViewIds.segment_custom).text =
                    label.substring(0, if (label.length < 12) label.length else 12)
            } else {
                requireView().findViewById<RadioButton>(ViewIds.segment_custom).setText(R.string.custom)
            }
            requireView().findViewById<RadioButton>(ViewIds.segment_custom).isChecked = checked
        }

    /**
     * Replaces any open weight dialog. The positive button's own listener keeps the dialog open
     * while the weight is zero or less. A valid entry is emitted and the dialog closed, and a
     * snackbar offers a shortcut to the stats screen.
     */
    override fun showAddWeightDialog() {
        dismissWeightDialog()
        val addWeightView = AddWeightView(requireContext())
        weightDialog = AlertDialog.Builder(requireContext())
            .setView(addWeightView)
            .setPositiveButton(R.string.add, AddWeightListener)
            .setNegativeButton(R.string.cancel, WeightCancelListener)
            .show()
        weightDialog?.getButton(AlertDialog.BUTTON_POSITIVE)
            ?.setOnClickListener {
                // Check if valid and show toast.
                if (addWeightView.weightEntry.weight <= 0) {
                    Toast.makeText(
                        requireContext(),
                        R.string.please_enter_weight,
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
                weightEntryRelay.accept(addWeightView.weightEntry)
                weightDialog?.dismiss()
                val snackbar = Snackbar
                    .make(
                        requireView().findViewById<RelativeLayout>(ViewIds.root_activity_main_pro),
                        R.string.weight_added,
                        Snackbar.LENGTH_SHORT
                    )
                    .setAction(R.string.show) {
                        NavHostFragment.findNavController(this@MainFragment)
                            .navigate(R.id.action_stats)
                    }
                snackbar
                    .setActionTextColor(SettingsFragment.getAccentColor())
                    .show()
            }
    }

    /**
     * Cancels notification 1827, the id updateNotification posts under, and refreshes the home
     * screen widgets.
     */
    override val fastStopped: Consumer<VoidValue>
        get() = Consumer {
            notificationManager.cancel(1827)
            FastingMonitorAppWidgetProvider.updateWidgets(activity?.applicationContext)
        }

    /**
     * Shows the goal end time, the hours and minutes left, and a donut filled to
     * DurationUtils.progressPercent. Locale.UK fixes the decimal point whatever the device locale,
     * so 62.47 shows as "62.5%".
     */
    override val goalRange: Consumer<Pair<Long, Long>>
        get() = Consumer { (startTime, stopTime) ->
            val untilGoal = DurationUtils.timeUntil(stopTime)
            val timeUntilGoal = untilGoal.toHoursMinutes()
            requireView().findViewById<TextView>(ViewIds.text_fasting_end_time).text =
                DateUtils.formatTime(stopTime, SettingsFragment.uses24HourFormat())
            requireView().findViewById<TextView>(ViewIds.text_time_until_goal).text =
                timeUntilGoal.first.toString() + " hours " + timeUntilGoal.second + " mins"
            val progressPercent = DurationUtils.progressPercent(startTime, stopTime)
            requireView().findViewById<DonutProgress>(ViewIds.donut_goal_percent_complete)
                .progress = progressPercent
            requireView().findViewById<DonutProgress>(ViewIds.donut_goal_percent_complete).text =
                String.format(Locale.UK, "%.1f", progressPercent) + "%"
        }

    /**
     * A value of -1 leaves the picker at its default. The soft keyboard is forced visible and
     * focus moves to the input, so typing can start at once. The positive button rejects -1 with a
     * toast and only emits and closes for a real value.
     */
    override val showCustomGoalPicker: Consumer<Int>
        get() = Consumer {
            dismissGoalDialog()
            val customGoalPicker = CustomGoalPicker(requireContext())
            if (it != -1) {
                customGoalPicker.setGoalHours(it)
            }
            goalDialog = AlertDialog.Builder(requireContext()).setView(customGoalPicker)
                .setPositiveButton(R.string.set, SetGoalListener)
                .setNegativeButton(R.string.cancel, CustomGoalCancelListener)
                .show()
            goalDialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            // Set the input focus to the number picker
            customGoalPicker.focusGoalInput()
            // Add listener so we can validate the number picked before dismissing
            goalDialog!!.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // Check if valid and show toast.
                val pickedGoal = customGoalPicker.goalHours
                if (pickedGoal == -1) {
                    Toast.makeText(
                        requireContext(),
                        R.string.custom_goal_validation,
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
                customGoalRelay.accept(pickedGoal)
                goalDialog!!.dismiss()
            }
        }

    override val goalSegmentClicks: Observable<FastingGoal>
        get() = goalRelay

    /**
     * The notification is built on every push but posted under 1827 only when the sticky
     * notification setting is on. fastStopped cancels that same id.
     */
    override val updateNotification: Consumer<Pair<Long, Int>>
        get() = Consumer {
            // Update the fasting notification.
            val notification: Notification =
                FastingNotificationService.buildNotification(requireContext(), it.first, it.second)
            if (SettingsFragment.shouldShowStickyNotification()) {
                notificationManager.notify(1827, notification)
            }
        }

    /**
     * The ads setting is checked both when the getter is read and when the consumer runs. Each run
     * cancels any earlier attempt, waits 500 ms, and waits for the first true loaded state. The
     * 1800 ms timeout counts from subscription, including the delay: an ad ready 1.2 s in is
     * shown, one ready at 2 s is dropped.
     */
    override val showAd: Consumer<VoidValue>
        get() {
            if (isAdsDisabled()) {
                return NoOpAdConsumer
            }
            return Consumer {
                if (!adShown && !isAdsDisabled()) {
                    disposables.clear()
                    // Shows the ad once it has loaded, giving up after a timeout
                    disposables.add(
                        Observable.just(VoidValue)
                            .delay(500L, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap { adManager!!.loadedState }
                            .filter(BooleanPassThroughPredicate)
                            .firstElement()
                            .timeout(1800L, TimeUnit.MILLISECONDS)
                            .subscribe(Consumer<Boolean> {
                                adManager!!.showAd()
                                adShown = true
                            }, AdErrorLogger)
                    )
                }
            }
        }

    /**
     * Add-weight only emits on its relay, rate-us opens its dialog here, and the other two
     * navigate. Returning false hands unknown items on to other handlers.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_add_weight -> {
                addWeightRelay.accept(Unit)
                return true
            }
            R.id.item_rate_us -> {
                showRateDialog()
                return true
            }
            R.id.item_view_history -> {
                NavHostFragment.findNavController(this)
                    .navigate(R.id.action_stats)
                return true
            }
            R.id.item_view_settings -> {
                NavHostFragment.findNavController(this)
                    .navigate(R.id.action_settings)
                return true
            }
            else -> return false
        }
    }

    /**
     * Only called because setHasOptionsMenu(true) was set in onCreate.
     */
    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_main, menu)
    }

    override val addWeightClicks: Observable<Unit>
        get() = addWeightRelay

    override val weightEntries: Observable<TrackingEntry>
        get() = weightEntryRelay

    /**
     * Tries a market: link first. If no app can handle it, ActivityNotFoundException leads to the
     * web store page for the same package.
     */
    private fun showRateDialog() {
        rateDialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.rate_us)
            .setMessage(R.string.rate_us_desc)
            .setPositiveButton(R.string.rate_now) { _, _ ->
                val packageStr = requireContext().packageName
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$packageStr")
                        )
                    )
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$packageStr")
                        )
                    )
                }
            }
            .setNegativeButton(R.string.no_thanks, RateNoThanksListener)
            .show()
    }

    /**
     * Releases the ad manager and closes the Realm that was opened last. onPause has already
     * disposed the presenter by this point in the lifecycle.
     */
    override fun onDestroy() {
        adManager?.release()
        adManager = null
        presenter = null
        realm!!.close()
        realm = null
        super.onDestroy()
    }

    override val toggleFastingClicks: Observable<VoidValue>
        get() = toggleFastingRelay

    override val startTimeClicks: Observable<VoidValue>
        get() = startTimeClickRelay

    override val setGoalTap: Observable<Boolean>
        get() = setGoalRelay

    override val customGoalSelections: Observable<Int>
        get() = customGoalRelay

    override val customGoalTap: Observable<VoidValue>
        get() = editCustomGoalRelay

    /**
     * Applies the theme and accent colors from the settings.
     */
    private fun applyThemeColors() {
        // Dark mode gives a black background with white text; otherwise white with black text. The
        // accent comes from settings.
        val backgroundColor = if (SettingsFragment.isDarkModeEnabled()) Color.BLACK else Color.WHITE
        val textColor = if (SettingsFragment.isDarkModeEnabled()) Color.WHITE else Color.BLACK
        val accent = SettingsFragment.getAccentColor()

        // The action bar uses the colorAccent resource in light mode, not the accent chosen in
        // settings.
        if (SettingsFragment.isDarkModeEnabled()) {
            (activity as? MainActivity)?.supportActionBar?.setBackgroundDrawable(
                ColorDrawable(
                    Color.BLACK
                )
            )
        } else {
            (activity as? MainActivity)?.supportActionBar?.setBackgroundDrawable(
                ColorDrawable(
                    resources.getColor(
                        R.color.colorAccent
                    )
                )
            )
        }

        // Fragment colors
        requireView().findViewById<CheckBox>(ViewIds.checkbox_set_goal).let { setCheckBoxTint(it, accent) }
        // Views are found by tag under the root layout: "background" and "text" get the theme
        // colors, and "accent" views are handled by type below.
        for (view in requireView().findViewById<RelativeLayout>(ViewIds.root_activity_main_pro)
            .let { findViewsByTag(it, "background") }) {
            view.setBackgroundColor(backgroundColor)
        }
        for (view in requireView().findViewById<RelativeLayout>(ViewIds.root_activity_main_pro)
            .let { findViewsByTag(it, "text") }) {
            if (view is TextView) {
                view.setTextColor(textColor)
            }
        }
        for (view in requireView().findViewById<RelativeLayout>(ViewIds.root_activity_main_pro)
            .let { findViewsByTag(it, "accent") }) {
            // Button is tested before TextView because Button is itself a TextView. Accent buttons
            // get background-colored text on an accent fill, while the donut keeps normal text
            // with an accent stroke.
            when (view) {
                is Button -> {
                    view.setTextColor(backgroundColor)
                    setButtonBackgroundColor(view, accent)
                }
                is DonutProgress -> {
                    view.finishedStrokeColor = accent
                    view.setTextColor(textColor)
                }
                is TextView -> {
                    view.setTextColor(accent)
                }
            }
        }
        // The toggle button always gets an accent fill with background-colored text and icon,
        // matching the accent buttons above.
        requireView().findViewById<LinearLayout>(ViewIds.btn_toggle_fasting)
            .setBackgroundColor(accent)
        requireView().findViewById<TextView>(ViewIds.text_toggle_fasting)
            .setTextColor(backgroundColor)
        requireView().findViewById<ImageView>(ViewIds.img_toggle_fasting)
            .let { setImageViewTint(it, backgroundColor) }
    }

}
