package standin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner with Apache's HTTP client taken whole from its own jar, as a device has it
 * whole: the Android jar holds a few of its classes (its TLS socket factory among them) that don't
 * fit the client of the jar, so an https request through DefaultHttpClient would fail.
 */
public class ApacheClientRunner extends RobolectricTestRunner {
    public ApacheClientRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.").build();
    }
}
