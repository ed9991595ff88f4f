// Stand-in for Google Play Age Signals (obfuscated u4 names as the code uses them), written for this build: the service is unavailable.
// c_2 = the manager factory, d_2 = the request and its builder.
package u4;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class c_2 {
    /** The check result: d() install id, f() user status (0 = verified adult), a()/b() age range. */
    public interface Result {
        String d();

        Integer f();

        Integer a();

        Integer b();
    }

    public static c_2 a(Context context) {
        return new c_2();
    }

    /** Fails: no age signals service here. */
    public Task<Result> a(d_2 request) {
        return Tasks.forException(new Exception("age signals service unavailable"));
    }
}
