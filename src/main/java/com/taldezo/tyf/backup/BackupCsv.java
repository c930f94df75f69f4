package com.taldezo.tyf.backup;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.net.Uri;

import com.taldezo.tyf.common.CsvFiles;
import com.taldezo.tyf.common.DateFormats;
import com.taldezo.tyf.common.DurationUtils;
import com.taldezo.tyf.common.TimeSpan;
import com.taldezo.tyf.common.UnitConverter;
import com.taldezo.tyf.extensions.WeightUnitsKt;
import com.taldezo.tyf.model.FastSession;
import com.taldezo.tyf.model.TrackingEntry;
import com.taldezo.tyf.settings.SettingsFragment;

import d.a.d_2;

import f.j;
import f.k.h_2;
import f.n.b.f_2;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.base.BaseDateTime;

/**
 * Holds no state; every call reads or writes Realm on its own and returns the value produced by
 * CsvFiles.
 */
public final class BackupCsv {
  public static final BackupCsv INSTANCE = new BackupCsv();

  private BackupCsv() {
  }

  /**
   * Get all fasting history from RealmDB, transform it into List<List<String>> data, and
   * call CSVUtil {@link CsvFiles#exportCsv(String, List)}.

   * @return the exported file from util.
   */
  @SuppressLint("CheckResult")
  public final d_2<File> exportFasts() {
    // The label row must stay first, because both importers skip row 0; without it the first real
    // record would be dropped on re-import.
    List<List<String>> fastDataList = new ArrayList<>();

    List<String> labels = h_2.c(new String[] {
        "From",
        "To",
        "Days",
        "Hours",
        "Minutes"
    });
    fastDataList.add(labels);

    Realm realm = Realm.n0();
    try {
      RealmQuery<FastSession> fastTimeQuery = realm.v0(FastSession.class);
      fastTimeQuery.k("fastingStartTimeMillis", Sort.DESCENDING);

      Iterable previousFasts = fastTimeQuery.d();
      f_2.b(previousFasts, "previousFasts");

      Iterable fasts =
          previousFasts;
      Collection fastRows = new ArrayList(h_2.f(fasts, 10));
      Iterator iterator = fasts.iterator();

      while (iterator.hasNext()) {
        Object item = iterator.next();
        FastSession it = (FastSession) item;
        List fastData = new ArrayList();
        // Columns must follow the label order From, To, Days, Hours, Minutes. On re-import only
        // From and To are read, so the three duration columns are for the reader alone.
        TimeSpan diff = DurationUtils.durationBetween(it.getStartTime(), it.getEndTime());
        f_2.b(diff, "FastingCalcUtil.getAmoun\u2026 it.fastingEndTimeMillis)");
        f.f_2 amountTime = diff.toDaysHoursMinutes();
        // Import parses these cells with the same DateFormats.getSlashDateTime() pattern, so a
        // change to that pattern breaks reading older backups.
        String fromDate = DateFormats.getSlashDateTime().print(new DateTime(it.getStartTime()));
        String toDate = DateFormats.getSlashDateTime().print(new DateTime(it.getEndTime()));
        fastData.add(fromDate);
        fastData.add(toDate);
        fastData.add(String.valueOf(((Number) amountTime.a()).longValue()));
        fastData.add(String.valueOf(((Number) amountTime.b()).longValue()));
        fastData.add(String.valueOf(((Number) amountTime.c()).longValue()));
        fastRows.add(fastData);
      }
      fastDataList.addAll(fastRows);
    } catch (Throwable throwable) {
      try {
        throw throwable;
      } finally {
        f.m.a_2.a(realm, throwable);
      }
    }
    // Normal path: the same close-up call, with no throwable.
    f.m.a_2.a(realm, (Throwable) null);

    return CsvFiles.instance.exportCsv("Fasting_History_Backup", fastDataList);
  }

  /**
   * Get all weight records from RealmDB, transform it into List<List<String>> data, and call
   * CSVUtil {@link CsvFiles#exportCsv(String, List)}.

   * @param resources Resources instance.

   * @return the exported file from util.
   */
  public final d_2<File> exportWeights(Resources resources) {
    f_2.c(resources, "resources");
    // Read once, so every row carries the same unit label in column 0 and each weight is converted
    // to this one unit.
    int weightUnit =
        SettingsFragment.Companion.getWeightUnit();
    // Both this label and the import lookup through weightUnitCodeOf take Resources, so export and
    // import should use the same Resources configuration for the label to map back.
    String weightUnitLabel = WeightUnitsKt.weightUnitLabel(weightUnit, resources);
    List<List<String>> weightDataList = new ArrayList<>();

    List<String> labels = h_2.c(new String[] {
        "Metric",
        "Weight",
        "Date"
    });
    weightDataList.add(labels);

    Realm realm = Realm.n0();

    try {
      RealmQuery<TrackingEntry> weightTimeQuery = realm.v0(TrackingEntry.class);
      weightTimeQuery.k("createdDateMillis", Sort.DESCENDING);

      Iterable weightEntries = weightTimeQuery.d();
      f_2.b(weightEntries, "weightEntries");

      Iterable entries =
          weightEntries;
      Collection weightRows = new ArrayList(h_2.f(entries, 10));
      Iterator iterator = entries.iterator();

      while (iterator.hasNext()) {
        Object item = iterator.next();
        TrackingEntry it = (TrackingEntry) item;
        List weightData = new ArrayList();
        String weightUnitString = WeightUnitsKt.weightUnit(UnitConverter.convert(
              it.getWeight(),
              it.getGoalHours(),
              weightUnit));
        String weightDate = DateFormats.getSlashDateTime().print(new DateTime(it.getTimestamp()));
        weightData.add(weightUnitLabel);
        weightData.add(weightUnitString);
        weightData.add(weightDate);
        weightRows.add(weightData);
      }

      weightDataList.addAll(weightRows);
    } catch (Throwable throwable) {
      try {
        throw throwable;
      } finally {
        f.m.a_2.a(realm, throwable);
      }
    }
    f.m.a_2.a(realm, (Throwable) null);

    return CsvFiles.instance.exportCsv("Weight_History_Backup", weightDataList);
  }

  /**
   * Load Fasting data from CSV record, do parsing and seeding to RealmDB.
   * @param uri Uri instance.
   * @param contentResolver ContentResolver used on import.
   * @return Result of operation.
   */
  public final d_2<String> importFasts(Uri uri, ContentResolver contentResolver) {
    f_2.c(uri, "uri");
    f_2.c(contentResolver, "contentResolver");
    d_2 result = CsvFiles.instance.importCsv(uri, contentResolver)
        .G(FastRowParser.INSTANCE)
        .s(FastsSaver.INSTANCE)
        .G(FastsSuccessMapper.INSTANCE);
    f_2.b(result, "CSVUtil\n                \u2026       .map { \"Success\" }");
    return result;
  }

  /**
   * Load Weight data from CSV record, do parsing and seeding to RealmDB.

   * @param uri Uri instance.
   * @param resources Resources instance.
   * @param contentResolver ContentResolver used on import.

   * @return Result of operation.
   */
  public final d_2<String> importWeights(Uri uri, Resources resources, ContentResolver contentResolver) {
    f_2.c(uri, "uri");
    f_2.c(resources, "resources");
    f_2.c(contentResolver, "contentResolver");
    d_2 result = CsvFiles.instance.importCsv(uri, contentResolver).G(new d.a.q.d_2() {
      public final ArrayList<TrackingEntry> parseWeights(List<? extends List<String>> it) {
        f_2.c(it, "it");
        // The whole list is built before it is returned, so one bad row stops the file here and
        // none of its rows are passed on to WeightsSaver.
        ArrayList weightEntries = new ArrayList<>();
        int index = 0;
        Iterator rows = it.iterator();

        while (rows.hasNext()) {
          Object item = rows.next();
          int i = index++;
          List row = (List) item;
          // The first row holds the column labels.
          if (i != 0) {
            TrackingEntry weightEntry = new TrackingEntry();
            String weightUnit = (String) h_2.i(row, 0);
            // An empty unit cell keeps code 1, and an empty weight cell gives 0.0. Text that is
            // not a number makes Double.parseDouble throw NumberFormatException.
            int unitCode = 1;
            if (weightUnit != null) {
              unitCode = WeightUnitsKt.weightUnitCodeOf(weightUnit, resources);
            }

            weightEntry.updateGoalHours(unitCode);
            String weightString = (String) h_2.i(row, 1);
            double weight = 0.0D;
            if (weightString != null) {
              weight = Double.parseDouble(weightString);
            }

            weightEntry.updateWeight(weight);
            // The date column has no fallback, unlike unit and weight; an empty or malformed cell
            // fails the import.
            BaseDateTime createdDate = DateFormats.getSlashDateTime().parseDateTime((String) h_2.i(row, 2));
            f_2.b(createdDate, "CSV_DATE_FORMAT.parseDateTime(row.getOrNull(2))");
            weightEntry.updateTimestamp(createdDate.getMillis());
            weightEntries.add(weightEntry);
          }
        }

        return weightEntries;
      }

      @Override
      public Object e(Object second) {
        return this.parseWeights((List) second);
      }
    }).s(WeightsSaver.INSTANCE).G(WeightsSuccessMapper.INSTANCE);
    f_2.b(result, "CSVUtil\n                \u2026       .map { \"Success\" }");
    return result;
  }

  static final class FastRowParser<T, R> implements d.a.q.d_2 {
    public static final FastRowParser INSTANCE = new FastRowParser<>();

    /**
     * Rebuilds sessions from columns 0 and 1 only. The duration columns are ignored because they
     * follow from the two times.
     */
    public final ArrayList<FastSession> parseFasts(List<? extends List<String>> it) {
      f_2.c(it, "it");
      ArrayList fastSessions = new ArrayList();

      int index = 0;
      Iterator rows = it.iterator();

      while (rows.hasNext()) {
        Object item = rows.next();
        int i = index++;
        List row = (List) item;
        // The first row holds the column labels.
        if (i != 0) {
          FastSession fastSession = new FastSession();
          BaseDateTime startTime = DateFormats.getSlashDateTime().parseDateTime((String) h_2.i(row, 0));
          f_2.b(startTime, "CSV_DATE_FORMAT.parseDateTime(row.getOrNull(0))");
          fastSession.setGoalTime(startTime.getMillis());
          BaseDateTime endTime = DateFormats.getSlashDateTime().parseDateTime((String) h_2.i(row, 1));
          f_2.b(endTime, "CSV_DATE_FORMAT.parseDateTime(row.getOrNull(1))");
          fastSession.setEndTime(endTime.getMillis());
          fastSessions.add(fastSession);
        }
      }

      return fastSessions;
    }

    @Override
    public Object e(Object second) {
      return this.parseFasts((List) second);
    }
  }

  /**
   * Writes the whole parsed list inside one Realm.Transaction callback. The same close-up call
   * follows on both the failure path and the normal path.
   */
  static final class FastsSaver<T> implements d.a.q.c_2<ArrayList<FastSession>> {
    public static final FastsSaver INSTANCE = new FastsSaver<>();

    @Override
    public final void g(final ArrayList<FastSession> it) {
      final Realm realm = Realm.n0();

      try {
        realm.l0(new Realm.Transaction() {
          @Override
          public final void execute(Realm transactionRealm) {
            realm.s0(it);
          }
        });
        j unit = j.a;
      } catch (Throwable throwable) {
        try {
          throw throwable;
        } finally {
          f.m.a_2.a(realm, throwable);
        }
      }

      f.m.a_2.a(realm, (Throwable) null);
    }
  }

  /**
   * Ignores the list and always yields "Success". A file with only the label row, or with no rows,
   * also reports "Success".
   */
  static final class FastsSuccessMapper<T, R> implements d.a.q.d_2 {
    public static final FastsSuccessMapper INSTANCE = new FastsSuccessMapper<>();

    public final String toSuccessMessage(ArrayList<FastSession> it) {
      f_2.c(it, "it");
      return "Success";
    }

    @Override
    public Object e(Object second) {
      return this.toSuccessMessage((ArrayList) second);
    }
  }

  static final class WeightsSaver<T> implements d.a.q.c_2<ArrayList<TrackingEntry>> {
    public static final WeightsSaver INSTANCE = new WeightsSaver<>();

    @Override
    public final void g(final ArrayList<TrackingEntry> it) {
      final Realm realm = Realm.n0();

      try {
        realm.l0(new Realm.Transaction() {
          @Override
          public final void execute(Realm transactionRealm) {
            realm.s0(it);
          }
        });
        j unit = j.a;
      } catch (Throwable throwable) {
        try {
          throw throwable;
        } finally {
          f.m.a_2.a(realm, throwable);
        }
      }

      f.m.a_2.a(realm, (Throwable) null);
    }
  }

  static final class WeightsSuccessMapper<T, R> implements d.a.q.d_2 {
    public static final WeightsSuccessMapper INSTANCE = new WeightsSuccessMapper<>();

    public final String toSuccessMessage(ArrayList<TrackingEntry> it) {
      f_2.c(it, "it");
      return "Success";
    }

    @Override
    public Object e(Object second) {
      return this.toSuccessMessage((ArrayList) second);
    }
  }
}
