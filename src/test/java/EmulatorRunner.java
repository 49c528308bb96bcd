/*
 * Runs a JUnit test class inside a MicroEmulator MIDlet class loader instead of the application
 * class loader. The constructor hands JUnit a copy of the test class loaded through one loader,
 * which is built on first use and shared by every runner in the JVM, while the class as compiled
 * is kept for finding test methods. createLoader builds a windowless emulator context, sets up a
 * 240x320 device with an in-memory record store, and adds the project's compiled classes and JUnit
 * to the loader. It also installs the loader for MIDletResourceLoader.
 */
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Runs a test class loaded the way MicroEmulator loads a MIDlet, so that the game's classes read
 * their resources and Image, Font and RecordStore work as on the phone.
 */
public final class EmulatorRunner extends BlockJUnit4ClassRunner {
    /**
     * Static and created once, so every test class in the JVM runs against the same loaded game
     * classes and shares their static fields.
     */
    private static ClassLoader loader;
    /**
     * The test class as the application loader sees it, with its annotations; only
     * computeTestMethods reads it.
     */
    private final Class<?> original;

    public EmulatorRunner(Class<?> testClass) throws InitializationError {
        // JUnit instantiates and invokes the emulator-loaded copy, so everything the tests touch
        // resolves through that loader.
        super(load(testClass));
        original = testClass;
    }

    /**
     * The emulator's loader rewrites classes without their annotations, so the test methods are
     * those that carry @Test in the class as compiled.
     */
    protected List<FrameworkMethod> computeTestMethods() {
        List<FrameworkMethod> methods = new ArrayList<FrameworkMethod>();
        Method[] declared = original.getDeclaredMethods();
        // getDeclaredMethods returns methods in no fixed order, so sorting by name makes the run
        // order repeatable.
        Arrays.sort(declared, new Comparator<Method>() {
            public int compare(Method a, Method b) {
                return a.getName().compareTo(b.getName());
            }
        });
        for (Method m : declared) {
            if (m.isAnnotationPresent(Test.class)) {
                try {
                    // Each method is looked up by name in the loaded copy as a public method with
                    // no parameters; a @Test method with parameters or that is not public would
                    // throw NoSuchMethodException and fail the run with IllegalStateException.
                    methods.add(new FrameworkMethod(getTestClass().getJavaClass().getMethod(m.getName())));
                } catch (NoSuchMethodException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return methods;
    }

    /**
     * The empty body skips all of JUnit's validation of the loaded class, so none of it can raise
     * an InitializationError.
     */
    protected void collectInitializationErrors(List<Throwable> errors) {
    }

    /**
     * Synchronized so that only one loader is ever created; if createLoader throws, loader stays
     * null and the next call tries again, and any failure becomes an InitializationError.
     */
    private static synchronized Class<?> load(Class<?> testClass) throws InitializationError {
        try {
            if (loader == null) {
                loader = createLoader();
            }
            return loader.loadClass(testClass.getName());
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    private static ClassLoader createLoader() throws Exception {
        // The display component draws nowhere, and every platform request is declined by returning
        // false.
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return displayComponent;
            }

            public InputMethod getDeviceInputMethod() {
                return inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fontManager;
            }

            public InputStream getResourceAsStream(String name) {
                return EmulatorRunner.class.getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        Common common = new Common(context);
        // "--rms memory" keeps record stores in memory, and the resizable device is 240 by 320,
        // the size of the image Game paints into.
        common.initParams(new ArrayList(Arrays.asList(new String[]{"--rms", "memory", "--resizableDevice", "240", "320"})),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        // createMIDletClassLoader is not public, so it is reached through reflection with access
        // forced.
        Method create = Common.class.getDeclaredMethod("createMIDletClassLoader", new Class[]{boolean.class});
        create.setAccessible(true);
        MIDletClassLoader midletLoader = (MIDletClassLoader) create.invoke(common, new Object[]{Boolean.TRUE});
        // These paths are relative to the working directory, so tests must run from the project
        // root after both class folders are built.
        midletLoader.addURL(new File("target/classes").toURI().toURL());
        midletLoader.addURL(new File("target/test-classes").toURI().toURL());
        // The location JUnit's Test class came from is added, so classes loaded here can find
        // JUnit's types.
        midletLoader.addURL(Test.class.getProtectionDomain().getCodeSource().getLocation());
        // Makes MIDletResourceLoader resolve resources through the same loader that holds the game
        // classes.
        MIDletResourceLoader.classLoader = midletLoader;
        return midletLoader;
    }
}
