/*
 * Abstract loader manager whose getInstance builds the concrete implementation for an owner.
 */
package app.loader;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.q_2;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class LoaderManager {
    public static LoaderManager getInstance(q_2 owner) {
        // The owner must also be a ViewModelStoreOwner; otherwise this cast throws
        // ClassCastException.
        return new LoaderManagerImpl(owner, ((ViewModelStoreOwner) owner).getViewModelStore());
    }

    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    public abstract void doDestroy();
}
