/*
 * Supplies SmartFoodViewModel instances through Dagger's Factory interface by wrapping one
 * SmartFoodRepo provider. Each get call fetches a repository from the provider and hands it to
 * newInstance, so every call constructs a new view model.
 */
package com.melvafen.smartfoodlist.viewmodel;

import com.melvafen.smartfoodlist.data.repo.SmartFoodRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SmartFoodViewModel_Factory implements Factory<SmartFoodViewModel> {
  private final Provider<SmartFoodRepo> repoProvider;

  public SmartFoodViewModel_Factory(Provider<SmartFoodRepo> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public SmartFoodViewModel get() {
    return newInstance(repoProvider.get());
  }

  public static SmartFoodViewModel_Factory create(Provider<SmartFoodRepo> repoProvider) {
    return new SmartFoodViewModel_Factory(repoProvider);
  }

  public static SmartFoodViewModel newInstance(SmartFoodRepo repo) {
    return new SmartFoodViewModel(repo);
  }
}
