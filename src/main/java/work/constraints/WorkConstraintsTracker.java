/*
 * Combines seven constraint controllers (battery, network, storage) into one decision per work
 * spec id and reports the result to a callback. Each controller notifies this tracker as its
 * listener. A list of met ids is filtered again through every controller before it is forwarded. A
 * list of unmet ids is forwarded as it is. replaceAll swaps the tracked ids in every controller
 * with listeners detached. All entry points share one lock, so a check never interleaves with a
 * replace or a reset.
 */
package work.constraints;

import android.content.Context;

import androidx.work.Logger;

import java.util.ArrayList;
import java.util.List;

import controllers.BatteryChargingController;
import controllers.BatteryNotLowController;
import controllers.ConstraintController;
import controllers.NetworkController;
import controllers.NetworkMeteredController;
import controllers.NetworkNotRoamingController;
import controllers.NetworkUnmeteredController;
import controllers.StorageNotLowController;
import taskexecutor.TaskExecutor;

public class WorkConstraintsTracker implements ConstraintController.ConstraintListener {
    public static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");

    public final ConstraintController[] controllers;

    public final Object lock;

    public final WorkConstraintsCallback callback;

    public WorkConstraintsTracker(Context context, TaskExecutor taskExecutor,
            WorkConstraintsCallback callback) {
        // The application context is passed to the controllers so that they do not hold a
        // shorter-lived context.
        Context appContext = context.getApplicationContext();
        this.callback = callback;
        controllers = new ConstraintController[]{
                new BatteryChargingController(appContext, taskExecutor),
                new BatteryNotLowController(appContext, taskExecutor),
                new NetworkUnmeteredController(appContext, taskExecutor),
                new NetworkController(appContext, taskExecutor),
                new NetworkNotRoamingController(appContext, taskExecutor),
                new StorageNotLowController(appContext, taskExecutor),
                new NetworkMeteredController(appContext, taskExecutor)
        };

        lock = new Object();
    }

    @Override
    public void onConstraintsMet(List<String> workSpecIds) {
        // One controller's report only means its own constraint holds, so each id is rechecked
        // against all controllers. For example, if [a, b] arrive but b is still constrained by the
        // network controller, the callback receives only [a].
        synchronized (lock) {
            List<String> workSpecIdsCopy = new ArrayList<>();
            for (String workSpecId : workSpecIds) {
                if (areConstraintsMet(workSpecId)) {
                    Logger.get().a(TAG, String.format("Constraints met for %s", workSpecId));
                    workSpecIdsCopy.add(workSpecId);
                }
            }

            if (callback != null) {
                callback.onAllConstraintsMet(workSpecIdsCopy);
            }
        }
    }

    @Override
    public void onConstraintsUnmet(List<String> workSpecIds) {
        // No filtering is needed here, because a single unmet constraint is enough to block the
        // work.
        synchronized (lock) {
            if (callback != null) {
                callback.onAllConstraintsNotMet(workSpecIds);
            }
        }
    }

    public boolean areConstraintsMet(String workSpecId) {
        synchronized (lock) {
            // The check returns false at the first controller that constrains the id, and true
            // only if none does.
            for (ConstraintController controller : controllers) {
                if (controller.isWorkSpecConstrained(workSpecId)) {
                    Logger.get().a(TAG, String
                            .format("Work %s constrained by %s", workSpecId,
                                    controller.getClass().getSimpleName()));
                    return false;
                }
            }

            return true;
        }
    }

    public void replaceAll(Iterable<String> workSpecIds) {
        synchronized (lock) {
            for (ConstraintController controller : controllers) {
                // Listeners are cleared before the replace, so this tracker is only reattached
                // once every controller holds the new set of ids.
                controller.setListener(null);
            }

            for (ConstraintController controller : controllers) {
                controller.replace(workSpecIds);
            }

            for (ConstraintController controller : controllers) {
                controller.setListener(this);
            }
        }
    }

    /**
     * Resets all the constraint controllers.
     */
    public void reset() {
        synchronized (lock) {
            for (ConstraintController controller : controllers) {
                // Each controller is reset while the lock is held, so no constraint report is
                // handled partway through.
                controller.reset();
            }
        }
    }
}
