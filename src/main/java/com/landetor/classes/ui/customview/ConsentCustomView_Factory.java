/*
 * Builds ConsentCustomView instances for Dagger. get() takes a Context and an AttributeSet from
 * their providers and constructs the view. It then assigns the view's utils field through
 * ConsentCustomView_MembersInjector before returning it.
 */
package com.landetor.classes.ui.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.landetor.core.utils.Utils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConsentCustomView_Factory implements Factory<ConsentCustomView> {
  private final Provider<Context> contextProvider;

  private final Provider<AttributeSet> attrsProvider;

  private final Provider<Utils> utilsProvider;

  public ConsentCustomView_Factory(Provider<Context> contextProvider,
      Provider<AttributeSet> attrsProvider, Provider<Utils> utilsProvider) {
    this.contextProvider = contextProvider;
    this.attrsProvider = attrsProvider;
    this.utilsProvider = utilsProvider;
  }

  @Override
  public ConsentCustomView get() {
    ConsentCustomView instance = newInstance(contextProvider.get(), attrsProvider.get());
    // Utils is assigned to the finished instance, so this step must follow construction. Each of
    // the three providers is queried once per get() call.
    ConsentCustomView_MembersInjector.injectUtils(instance, utilsProvider.get());
    return instance;
  }

  public static ConsentCustomView_Factory create(Provider<Context> contextProvider,
      Provider<AttributeSet> attrsProvider, Provider<Utils> utilsProvider) {
    return new ConsentCustomView_Factory(contextProvider, attrsProvider, utilsProvider);
  }

  /**
   * Only calls the constructor; it does no field injection.
   */
  public static ConsentCustomView newInstance(Context context, AttributeSet attrs) {
    return new ConsentCustomView(context, attrs);
  }
}
