/*
 * Exposes KeyModule's constant true as a Dagger Factory<Boolean>. The create method returns one
 * shared instance held in a nested holder class, which the JVM initializes on first access. Both
 * get and the static provide delegate to KeyModule.provide.
 */
package com.melvafen.smartfoodlist.viewmodel;

import dagger.internal.Factory;

public final class SmartFoodViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SmartFoodViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SmartFoodViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final SmartFoodViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SmartFoodViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
