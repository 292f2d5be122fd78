/*
 * Invocation handler for a dynamic proxy. It forwards only onPreferenceTreeClick calls to the
 * wrapped listener, casting the two arguments to PreferenceScreen and Preference, and any other
 * method invoked on the proxy returns null.
 */
package com.solritia.app.fragment;

import android.preference.Preference;
import android.preference.PreferenceScreen;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class PreferenceTreeClickHandler implements InvocationHandler {
  final PreferenceManagerHelper.PreferenceTreeClickListener listener;

  PreferenceTreeClickHandler(PreferenceManagerHelper.PreferenceTreeClickListener listener) {
    this.listener = listener;
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) {
    return method.getName().equals("onPreferenceTreeClick")
            ? listener.onPreferenceTreeClick((PreferenceScreen) args[0], (Preference) args[1])
            : null;
  }
}
