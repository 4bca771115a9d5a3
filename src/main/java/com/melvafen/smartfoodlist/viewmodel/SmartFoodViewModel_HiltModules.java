/*
 * Registers SmartFoodViewModel in two Dagger map multibindings that share the same lazy class key.
 * BindsModule maps that key to the view model as a ViewModel, and KeyModule maps it to true.
 * Private constructors keep outside code from instantiating either module.
 */
package com.melvafen.smartfoodlist.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SmartFoodViewModel_HiltModules {
  private SmartFoodViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SmartFoodViewModel.class)
    public abstract ViewModel binds(SmartFoodViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SmartFoodViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
