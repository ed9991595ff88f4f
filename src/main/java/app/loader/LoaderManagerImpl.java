/*
 * Loader manager that ties a lifecycle owner to a LoaderViewModel kept in that owner's
 * ViewModelStore, so loader state is held by the store rather than by this wrapper. dump and
 * doDestroy only forward to the view model, and toString describes the manager for logging.
 */
package app.loader;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.n0_2;
import androidx.lifecycle.q_2;

import i.d0_2;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import o0.c_2;

import v.i_2;

public class LoaderManagerImpl extends LoaderManager {
    public final q_2 lifecycleOwner;
    public final LoaderViewModel viewModel;

    public LoaderManagerImpl(q_2 owner, ViewModelStore store) {
        lifecycleOwner = owner;
        // ViewModelProvider hands back the LoaderViewModel already in this store if there is one,
        // so several wrappers built for one store share it.
        viewModel = LoaderViewModel.getInstance(store);
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        viewModel.dump(prefix, fd, writer, args);
    }

    @Override
    public void doDestroy() {
        viewModel.destroyLoaders();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(128);
        builder.append("LoaderManager{");
        // The output looks like LoaderManager{1b6d3586 in …}}: the identity hash in hex, followed
        // by whatever c_2.a appends for the owner.
        builder.append(Integer.toHexString(System.identityHashCode(this)));
        builder.append(" in ");
        c_2.a(lifecycleOwner, builder);
        builder.append("}}");
        return builder.toString();
    }

    public static class LoaderViewModel extends ViewModel {
        /**
         * The single-argument create ignores modelClass and always returns a new LoaderViewModel,
         * so this factory suits only that class.
         */
        public static final ViewModelProvider.Factory FACTORY = new ViewModelProvider.Factory() {
            @Override
            public ViewModel create(Class modelClass, i1.a_2 extras) {
                return n0_2.b(this, modelClass, extras);
            }

            @Override
            public ViewModel create(Class modelClass) {
                return new LoaderViewModel();
            }
        };
        public i_2 loaders = new i_2();
        public boolean creatingLoader = false;

        public static LoaderViewModel getInstance(ViewModelStore store) {
            return (LoaderViewModel) new ViewModelProvider(store, FACTORY).get(LoaderViewModel.class);
        }

        @Override
        public void d() {
            super.d();
            if (loaders.k() > 0) {
                d0_2.a(loaders.l(0));
                throw null;
            }
            loaders.c();
        }

        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            // Nothing is written unless loaders.k() is positive.
            if (loaders.k() > 0) {
                writer.print(prefix);
                writer.println("Loaders:");
                String innerPrefix = prefix + "    ";
                if (loaders.k() > 0) {
                    d0_2.a(loaders.l(0));
                    writer.print(prefix);
                    writer.print("  #");
                    writer.print(loaders.i(0));
                    writer.print(": ");
                    throw null;
                }
            }
        }

        public void destroyLoaders() {
            if (loaders.k() > 0) {
                d0_2.a(loaders.l(0));
                throw null;
            }
        }
    }
}
