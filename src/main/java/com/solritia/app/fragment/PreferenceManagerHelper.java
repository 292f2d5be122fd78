/*
 * Wraps reflective access to PreferenceManager. The constructor and several methods are looked up
 * by name and exact parameter types, made accessible and invoked. Any lookup or invocation failure
 * is rethrown as IllegalStateException, so a missing member fails at its first use.
 * BaseSettingsFragment creates its manager with newInstance and passes it to every other method.
 */
package com.solritia.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Reaches the PreferenceManager members that the SDK hides, by reflection, so a preference screen
 * can live in a support Fragment.
 */
final class PreferenceManagerHelper {
  /**
   * Passed as the int argument of PreferenceManager's declared (Activity, int) constructor.
   */
  private static final int FIRST_REQUEST_CODE = 100;

  /** Same shape as the hidden PreferenceManager.OnPreferenceTreeClickListener. */
  interface PreferenceTreeClickListener {
    boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference);
  }

  private PreferenceManagerHelper() {
  }

  static PreferenceManager newInstance(Activity activity) {
    try {
      Constructor<PreferenceManager> constructor =
          PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
      constructor.setAccessible(true);
      // An exception thrown inside the constructor arrives as InvocationTargetException, which is
      // also a ReflectiveOperationException and is wrapped the same way.
      return constructor.newInstance(activity, FIRST_REQUEST_CODE);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  static PreferenceScreen inflateFromResource(PreferenceManager manager, Context context, int xmlRes,
      PreferenceScreen screen) {
    return (PreferenceScreen) invoke(manager, "inflateFromResource",
        new Class<?>[] {Context.class, int.class, PreferenceScreen.class}, context, xmlRes, screen);
  }

  static PreferenceScreen getPreferenceScreen(PreferenceManager manager) {
    return (PreferenceScreen) invoke(manager, "getPreferenceScreen", new Class<?>[0]);
  }

  /** Returns true when the screen changed. */
  static boolean setPreferences(PreferenceManager manager, PreferenceScreen screen) {
    return (Boolean) invoke(manager, "setPreferences", new Class<?>[] {PreferenceScreen.class}, screen);
  }

  static void dispatchActivityDestroy(PreferenceManager manager) {
    invoke(manager, "dispatchActivityDestroy", new Class<?>[0]);
  }

  static void setOnPreferenceTreeClickListener(PreferenceManager manager, PreferenceTreeClickListener listener) {
    try {
      // The nested interface is loaded by its binary name, with a dollar sign, because it cannot
      // be named in source.
      Class<?> type = Class.forName("android.preference.PreferenceManager$OnPreferenceTreeClickListener");
      // A dynamic proxy implements the hidden interface at run time and forwards its calls to
      // PreferenceTreeClickHandler; a null listener passes null to the setter.
      Object proxy = listener == null ? null : Proxy.newProxyInstance(type.getClassLoader(),
          new Class<?>[] {type}, new PreferenceTreeClickHandler(listener));
      invoke(manager, "setOnPreferenceTreeClickListener", new Class<?>[] {type}, proxy);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  private static Object invoke(PreferenceManager manager, String name, Class<?>[] types, Object... args) {
    try {
      // getDeclaredMethod searches only PreferenceManager itself, not its superclasses, and the
      // types must match the declaration exactly, with int.class for primitives.
      Method method = PreferenceManager.class.getDeclaredMethod(name, types);
      method.setAccessible(true);
      return method.invoke(manager, args);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
