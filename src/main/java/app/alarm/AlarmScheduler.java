/*
 * Sets, replaces and cancels exact wake-up alarms for work specs, keeping one stored id record per
 * work spec in the work database. scheduleAlarm reuses the stored id when there is one, cancelling
 * the old alarm before setting the new time. Otherwise it generates a new id and saves it first.
 * cancelAlarm and setExactAlarm build the PendingIntent from the same intent and request code,
 * which lets a cancel find the alarm that was set. removeIfScheduled cancels the alarm and then
 * deletes the record.
 */
package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.work.Logger;
import androidx.work.impl.WorkDatabase;

import h2.j_2;

import p2.g_2;
import p2.h_2;

import q2.f_2;

public abstract class AlarmScheduler {

    public static final String LOG_TAG  = Logger.tagWithPrefix("Alarms");

    public static void removeIfScheduled(Context context, j_2 workManager, String workSpecId) {
        h_2 info = workManager.o().y();
        g_2 systemIdInfo = info.a(workSpecId);
        if (systemIdInfo != null) {
            cancelAlarm(context, workSpecId, systemIdInfo.b);
            Logger.get().a(LOG_TAG, String.format("Removing SystemIdInfo for workSpecId (%s)", workSpecId));
           info.d(workSpecId);
        }
    }
    public static void cancelAlarm(Context context, String workSpecId, int alarmId) {
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_NO_CREATE makes getService return null instead of creating a PendingIntent when
        // none matches this request code and intent, so an id with no alarm set leads to no cancel
        // call.
        int flags = PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent =
                PendingIntent.getService(context, alarmId,
                        androidx.work.impl.background.systemalarm.a_2.b(context, workSpecId), flags);
        if (pendingIntent != null && alarmManager != null) {
            Logger.get().a(LOG_TAG, String.format("Cancelling existing alarm with (workSpecId, systemId) (%s, %s)", workSpecId, alarmId));
            alarmManager.cancel(pendingIntent);
        }
    }


    public static void scheduleAlarm(Context context, j_2 workManager, String workSpecId, long triggerAt) {
        WorkDatabase workDatabase = workManager.o();
        h_2 info = workDatabase.y();
        g_2 systemIdInfo = info.a(workSpecId);
        if (systemIdInfo != null) {
            int alarmId = systemIdInfo.b;
            cancelAlarm(context, workSpecId, alarmId);
            setExactAlarm(context, workSpecId, alarmId, triggerAt);
        } else {
            f_2 idGenerator = new f_2(workDatabase);
            int alarmId = idGenerator.b();
            // The new id record is saved before the alarm is set, so later cancel or remove calls
            // can find this id.
            info.c(new g_2(workSpecId, alarmId));
            setExactAlarm(context, workSpecId, alarmId, triggerAt);
        }
    }
    public static void setExactAlarm(Context context, String workSpecId, int alarmId, long triggerAt) {
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent =
                PendingIntent.getService(context, alarmId,
                        androidx.work.impl.background.systemalarm.a_2.b(context, workSpecId), flags);
        if (alarmManager != null) {
            // RTC_WAKEUP reads triggerAt as wall-clock milliseconds since the epoch and wakes the
            // device; with no AlarmManager the alarm is silently not set.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        }
    }

}
