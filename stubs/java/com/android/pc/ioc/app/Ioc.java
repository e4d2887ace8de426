/* Stand-in for the view-injection framework (not served): hooks every activity of the application and,
 * when it is created, sets its layouts, injects its views and listeners, then calls its @InjectInit method. */
package com.android.pc.ioc.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPLayer;
import com.android.pc.ioc.inject.InjectView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Ioc {
    private static final Ioc IOC = new Ioc();

    public static Ioc getIoc() {
        return IOC;
    }

    public void init(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                inject(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Layouts, views, listeners, then the init method, for one activity. */
    public void inject(Activity activity) {
        InjectPLayer base = find(activity.getClass(), InjectPLayer.class);
        InjectLayer layer = find(activity.getClass(), InjectLayer.class);
        if (base == null && layer == null) {
            return;
        }
        boolean full = base != null && base.isFull() || layer != null && layer.isFull();
        if (full) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (!(base != null && base.isTitle() || layer != null && layer.isTitle())) {
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (base != null) {
            activity.setContentView(base.value());
        }
        if (layer != null) {
            if (base != null && layer.parent() != -1) {
                ViewGroup parent = activity.findViewById(layer.parent());
                LayoutInflater.from(activity).inflate(layer.value(), parent, true);
            } else {
                activity.setContentView(layer.value());
            }
        }
        View root = activity.getWindow().getDecorView();
        for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(InjectAll.class)) {
                    set(f, activity, holder(f.getType(), activity, root));
                } else if (f.isAnnotationPresent(InjectView.class) || f.isAnnotationPresent(InjectBinder.class)) {
                    injectField(f, activity, activity, root);
                }
            }
        }
        for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(InjectInit.class) && m.getParameterTypes().length == 0) {
                    call(m, activity);
                    return;
                }
            }
        }
    }

    private Object holder(Class<?> type, Activity activity, View root) {
        try {
            Constructor<?> ctor = type.getDeclaredConstructors()[0];
            ctor.setAccessible(true);
            Object holder = ctor.getParameterTypes().length == 0 ? ctor.newInstance() : ctor.newInstance(activity);
            for (Field f : type.getDeclaredFields()) {
                if (View.class.isAssignableFrom(f.getType())) {
                    injectField(f, holder, activity, root);
                }
            }
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void injectField(Field f, Object target, final Activity activity, View root) {
        InjectView iv = f.getAnnotation(InjectView.class);
        int id = iv != null && iv.value() != -1 ? iv.value()
                : activity.getResources().getIdentifier(f.getName(), "id", activity.getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        if (view == null || !f.getType().isInstance(view)) {
            return;
        }
        set(f, target, view);
        final InjectBinder binder = f.getAnnotation(InjectBinder.class);
        if (binder != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
                        try {
                            call(c.getDeclaredMethod(binder.method(), View.class), activity, v);
                            return;
                        } catch (NoSuchMethodException e) {
                            // look in the superclass
                        }
                    }
                }
            });
        }
    }

    private static void set(Field f, Object target, Object value) {
        try {
            f.setAccessible(true);
            f.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Invoked through reflection, which dispatches virtually, so a subclass's override runs. */
    private static void call(Method m, Object target, Object... args) {
        try {
            m.setAccessible(true);
            m.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        }
    }

    private static <A extends java.lang.annotation.Annotation> A find(Class<?> c, Class<A> type) {
        for (; c != null; c = c.getSuperclass()) {
            A a = c.getAnnotation(type);
            if (a != null) {
                return a;
            }
        }
        return null;
    }
}
