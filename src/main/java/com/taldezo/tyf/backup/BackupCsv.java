/*
 * Converts fasting sessions and weight entries between the default Realm and CSV rows. The export
 * methods query Realm newest first and build a header row plus one row of strings per record. They
 * hand the rows to CsvFiles.exportCsv, which returns an Observable of the written file. The import
 * methods take the rows emitted by CsvFiles.importCsv and run them through a chain: map parses
 * rows into model objects, doOnNext inserts them in one Realm transaction, and a final map emits
 * "Success". Both directions use DateFormats.getSlashDateTime, so exported dates can be parsed
 * back on import.
 */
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

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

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

public final class BackupCsv {
  /**
   * Shared instance; the private constructor leaves this as the only one.
   */
  public static final BackupCsv INSTANCE = new BackupCsv();

  private BackupCsv() {
  }

  /**
   * Get all fasting history from RealmDB, transform it into List<List<String>> data, and
   * call CSVUtil {@link CsvFiles#exportCsv(String, List)}.

   * @return the exported file from util.
   */
  @SuppressLint("CheckResult")
  public final Observable<File> exportFasts() {
    // Rows of cells, header first. The import parsers skip the header by position (index 0), not
    // by its text, so it must stay the first row.
    List<List<String>> fastDataList = new ArrayList<>();

    List<String> labels = CollectionsKt.listOf(new String[] {
        "From",
        "To",
        "Days",
        "Hours",
        "Minutes"
    });
    fastDataList.add(labels);

    // The Realm is closed on both paths. The catch closes it with the failure attached and
    // rethrows, and the normal path closes it just after the try.
    Realm realm = Realm.getDefaultInstance();
    try {
      RealmQuery<FastSession> fastTimeQuery = realm.where(FastSession.class);
      fastTimeQuery.sort("startTime", Sort.DESCENDING);

      Iterable fasts = fastTimeQuery.findAll();

      Collection fastRows = new ArrayList(CollectionsKt.collectionSizeOrDefault(fasts, 10));
      Iterator iterator = fasts.iterator();

      while (iterator.hasNext()) {
        FastSession fast = (FastSession) iterator.next();
        List fastData = new ArrayList();
        // The Days, Hours and Minutes cells are derived from the start–end span and written as
        // whole numbers via longValue. Import ignores them and keeps only the two timestamps.
        TimeSpan duration = DurationUtils.durationBetween(fast.getStartTime(), fast.getEndTime());
        Triple daysHoursMinutes = duration.toDaysHoursMinutes();
        // This is the same formatter that FastRowParser parses with, so the From and To cells
        // round-trip.
        String fromDate = DateFormats.getSlashDateTime().print(new DateTime(fast.getStartTime()));
        String toDate = DateFormats.getSlashDateTime().print(new DateTime(fast.getEndTime()));
        fastData.add(fromDate);
        fastData.add(toDate);
        fastData.add(String.valueOf(((Number) daysHoursMinutes.getFirst()).longValue()));
        fastData.add(String.valueOf(((Number) daysHoursMinutes.getSecond()).longValue()));
        fastData.add(String.valueOf(((Number) daysHoursMinutes.getThird()).longValue()));
        fastRows.add(fastData);
      }
      fastDataList.addAll(fastRows);
    } catch (Throwable throwable) {
      try {
        throw throwable;
      } finally {
        CloseableKt.closeFinally(realm, throwable);
      }
    }
    CloseableKt.closeFinally(realm, null);

    // The Realm is already closed here. That is fine because the rows hold only Strings built
    // inside the try, not live Realm objects.
    return CsvFiles.instance.exportCsv("Fasting_History_Backup", fastDataList);
  }

  /**
   * Get all weight records from RealmDB, transform it into List<List<String>> data, and call
   * CSVUtil {@link CsvFiles#exportCsv(String, List)}.

   * @param resources Resources instance.

   * @return the exported file from util.
   */
  public final Observable<File> exportWeights(Resources resources) {
    Intrinsics.checkParameterIsNotNull(resources, "resources");
    // The unit is read once, so every row is converted to the same unit and labelled with it.
    int weightUnit =
        SettingsFragment.Companion.getWeightUnit();
    String weightUnitLabel = WeightUnitsKt.weightUnitLabel(weightUnit, resources);
    List<List<String>> weightDataList = new ArrayList<>();

    List<String> labels = CollectionsKt.listOf(new String[] {
        "Metric",
        "Weight",
        "Date"
    });
    weightDataList.add(labels);

    Realm realm = Realm.getDefaultInstance();

    try {
      RealmQuery<TrackingEntry> weightTimeQuery = realm.where(TrackingEntry.class);
      weightTimeQuery.sort("timestamp", Sort.DESCENDING);

      Iterable entries = weightTimeQuery.findAll();

      Collection weightRows = new ArrayList(CollectionsKt.collectionSizeOrDefault(entries, 10));
      Iterator iterator = entries.iterator();

      while (iterator.hasNext()) {
        TrackingEntry entry = (TrackingEntry) iterator.next();
        List weightData = new ArrayList();
        // Each entry is converted from its own stored unit to the chosen unit before formatting,
        // so a file has one output unit even when stored entries mix units.
        String weightString = WeightUnitsKt.formatWeight(UnitConverter.convert(
              entry.getWeight(),
              entry.getUnit(),
              weightUnit));
        String weightDate = DateFormats.getSlashDateTime().print(new DateTime(entry.getTimestamp()));
        // The cell order Metric, Weight, Date must match indexes 0, 1 and 2 read by parseWeights.
        weightData.add(weightUnitLabel);
        weightData.add(weightString);
        weightData.add(weightDate);
        weightRows.add(weightData);
      }

      weightDataList.addAll(weightRows);
    } catch (Throwable throwable) {
      try {
        throw throwable;
      } finally {
        CloseableKt.closeFinally(realm, throwable);
      }
    }
    CloseableKt.closeFinally(realm, null);

    return CsvFiles.instance.exportCsv("Weight_History_Backup", weightDataList);
  }

  /**
   * Load Fasting data from CSV record, do parsing and seeding to RealmDB.
   * @param uri Uri instance.
   * @param contentResolver ContentResolver used on import.
   * @return Result of operation.
   */
  public final Observable<String> importFasts(Uri uri, ContentResolver contentResolver) {
    Intrinsics.checkParameterIsNotNull(uri, "uri");
    Intrinsics.checkParameterIsNotNull(contentResolver, "contentResolver");
    // If parsing or saving throws, the Observable ends with an error and never emits the "Success"
    // string.
    Observable result = CsvFiles.instance.importCsv(uri, contentResolver)
        .map(FastRowParser.INSTANCE)
        .doOnNext(FastsSaver.INSTANCE)
        .map(FastsSuccessMapper.INSTANCE);
    return result;
  }

  /**
   * Load Weight data from CSV record, do parsing and seeding to RealmDB.

   * @param uri Uri instance.
   * @param resources Resources instance.
   * @param contentResolver ContentResolver used on import.

   * @return Result of operation.
   */
  public final Observable<String> importWeights(Uri uri, Resources resources, ContentResolver contentResolver) {
    Intrinsics.checkParameterIsNotNull(uri, "uri");
    Intrinsics.checkParameterIsNotNull(resources, "resources");
    Intrinsics.checkParameterIsNotNull(contentResolver, "contentResolver");
    Observable result = CsvFiles.instance.importCsv(uri, contentResolver).map(new Function() {
      public final ArrayList<TrackingEntry> parseWeights(List<? extends List<String>> rows) {
        Intrinsics.checkParameterIsNotNull(rows, "rows");
        ArrayList weightEntries = new ArrayList<>();
        int index = 0;
        Iterator rowIterator = rows.iterator();

        while (rowIterator.hasNext()) {
          Object item = rowIterator.next();
          // The post-increment means the first row sees i == 0 and is skipped as the header.
          int i = index++;
          List row = (List) item;
          // The first row holds the column labels.
          if (i != 0) {
            TrackingEntry weightEntry = new TrackingEntry();
            // getOrNull yields null for a missing cell instead of throwing. A missing unit label
            // falls back to code 1, and a missing weight falls back to 0.0.
            String unitLabel = (String) CollectionsKt.getOrNull(row, 0);
            int unitCode = 1;
            if (unitLabel != null) {
              unitCode = WeightUnitsKt.weightUnitCodeOf(unitLabel, resources);
            }

            weightEntry.updateUnit(unitCode);
            String weightString = (String) CollectionsKt.getOrNull(row, 1);
            double weight = 0.0D;
            if (weightString != null) {
              // Non-numeric text makes parseDouble throw, which fails this map, so doOnNext never
              // saves the list from that emission.
              weight = Double.parseDouble(weightString);
            }

            weightEntry.updateWeight(weight);
            BaseDateTime createdDate = DateFormats.getSlashDateTime().parseDateTime((String) CollectionsKt.getOrNull(row, 2));
            // Stored as epoch milliseconds taken from the parsed date.
            weightEntry.updateTimestamp(createdDate.getMillis());
            weightEntries.add(weightEntry);
          }
        }

        return weightEntries;
      }

      @Override
      public Object apply(Object rows) {
        return this.parseWeights((List) rows);
      }
    }).doOnNext(WeightsSaver.INSTANCE).map(WeightsSuccessMapper.INSTANCE);
    return result;
  }

  /**
   * Stateless parser shared through INSTANCE. It reads only columns 0 and 1 as start and end times
   * and ignores the Days, Hours and Minutes columns.
   */
  static final class FastRowParser<T, R> implements Function {
    public static final FastRowParser INSTANCE = new FastRowParser<>();

    public final ArrayList<FastSession> parseFasts(List<? extends List<String>> rows) {
      Intrinsics.checkParameterIsNotNull(rows, "rows");
      ArrayList fastSessions = new ArrayList();

      int index = 0;
      Iterator rowIterator = rows.iterator();

      while (rowIterator.hasNext()) {
        Object item = rowIterator.next();
        int i = index++;
        List row = (List) item;
        // The first row holds the column labels.
        if (i != 0) {
          FastSession fastSession = new FastSession();
          BaseDateTime startTime = DateFormats.getSlashDateTime().parseDateTime((String) CollectionsKt.getOrNull(row, 0));
          fastSession.setStartTime(startTime.getMillis());
          BaseDateTime endTime = DateFormats.getSlashDateTime().parseDateTime((String) CollectionsKt.getOrNull(row, 1));
          fastSession.setEndTime(endTime.getMillis());
          fastSessions.add(fastSession);
        }
      }

      return fastSessions;
    }

    @Override
    public Object apply(Object rows) {
      return this.parseFasts((List) rows);
    }
  }

  /**
   * Opens its own Realm for each emitted list and writes the whole list in one executeTransaction.
   * Realm cancels the transaction if the block throws, so a failed list is not partly written.
   */
  static final class FastsSaver<T> implements Consumer<ArrayList<FastSession>> {
    public static final FastsSaver INSTANCE = new FastsSaver<>();

    @Override
    public final void accept(final ArrayList<FastSession> sessions) {
      final Realm realm = Realm.getDefaultInstance();

      try {
        realm.executeTransaction(new Realm.Transaction() {
          @Override
          public final void execute(Realm transactionRealm) {
            realm.insert(sessions);
          }
        });
      } catch (Throwable throwable) {
        try {
          throw throwable;
        } finally {
          CloseableKt.closeFinally(realm, throwable);
        }
      }

      // This is the normal-path close. The catch above has already closed the Realm before
      // rethrowing.
      CloseableKt.closeFinally(realm, null);
    }
  }

  static final class FastsSuccessMapper<T, R> implements Function {
    public static final FastsSuccessMapper INSTANCE = new FastsSuccessMapper<>();

    /**
     * Returns the same constant whatever the list holds, including an empty import of only a
     * header row.
     */
    public final String toSuccessMessage(ArrayList<FastSession> sessions) {
      Intrinsics.checkParameterIsNotNull(sessions, "sessions");
      return "Success";
    }

    @Override
    public Object apply(Object imported) {
      return this.toSuccessMessage((ArrayList) imported);
    }
  }

  /**
   * Same pattern as FastsSaver: one Realm per emission and a single transaction for all entries in
   * the list.
   */
  static final class WeightsSaver<T> implements Consumer<ArrayList<TrackingEntry>> {
    public static final WeightsSaver INSTANCE = new WeightsSaver<>();

    @Override
    public final void accept(final ArrayList<TrackingEntry> entries) {
      final Realm realm = Realm.getDefaultInstance();

      try {
        realm.executeTransaction(new Realm.Transaction() {
          @Override
          public final void execute(Realm transactionRealm) {
            realm.insert(entries);
          }
        });
      } catch (Throwable throwable) {
        try {
          throw throwable;
        } finally {
          CloseableKt.closeFinally(realm, throwable);
        }
      }

      CloseableKt.closeFinally(realm, null);
    }
  }

  static final class WeightsSuccessMapper<T, R> implements Function {
    public static final WeightsSuccessMapper INSTANCE = new WeightsSuccessMapper<>();

    /**
     * Like the fasts mapper, this ignores the entries and returns a constant message.
     */
    public final String toSuccessMessage(ArrayList<TrackingEntry> entries) {
      Intrinsics.checkParameterIsNotNull(entries, "entries");
      return "Success";
    }

    @Override
    public Object apply(Object imported) {
      return this.toSuccessMessage((ArrayList) imported);
    }
  }
}
