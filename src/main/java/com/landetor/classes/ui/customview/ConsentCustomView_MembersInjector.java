/*
 * Fills the utils field of an already constructed ConsentCustomView. injectMembers takes a Utils
 * from the stored provider, while the static injectUtils lets the factory assign a value it
 * already holds.
 */
package com.landetor.classes.ui.customview;

import com.landetor.core.utils.Utils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConsentCustomView_MembersInjector implements MembersInjector<ConsentCustomView> {
  private final Provider<Utils> utilsProvider;

  public ConsentCustomView_MembersInjector(Provider<Utils> utilsProvider) {
    this.utilsProvider = utilsProvider;
  }

  public static MembersInjector<ConsentCustomView> create(Provider<Utils> utilsProvider) {
    return new ConsentCustomView_MembersInjector(utilsProvider);
  }

  @Override
  public void injectMembers(ConsentCustomView instance) {
    injectUtils(instance, utilsProvider.get());
  }

  public static void injectUtils(ConsentCustomView instance, Utils utils) {
    // Writes the field directly, so utils must be visible within this package.
    instance.utils = utils;
  }
}
