/*
 * Declares a single entry point for injecting fields into an already existing ConsentCustomView.
 */
package com.landetor.classes.ui.customview;

public interface ConsentCustomView_GeneratedInjector {
  void injectConsentCustomView(ConsentCustomView view);
}
