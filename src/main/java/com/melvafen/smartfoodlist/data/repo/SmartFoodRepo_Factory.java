/*
 * Builds SmartFoodRepo instances for Dagger from three providers: an API, a history DAO and a Json
 * instance. The create method wraps the providers once, and each get call asks every provider for
 * a value and passes the results to newInstance. Whether dependencies are shared between repos
 * therefore depends on how each provider is scoped.
 */
package com.melvafen.smartfoodlist.data.repo;

import com.melvafen.smartfoodlist.data.api.SmartFoodApi;
import com.melvafen.smartfoodlist.data.db.HistoryDao;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

public final class SmartFoodRepo_Factory implements Factory<SmartFoodRepo> {
  private final Provider<SmartFoodApi> apiProvider;

  private final Provider<HistoryDao> daoProvider;

  private final Provider<Json> jsonProvider;

  public SmartFoodRepo_Factory(Provider<SmartFoodApi> apiProvider,
      Provider<HistoryDao> daoProvider, Provider<Json> jsonProvider) {
    this.apiProvider = apiProvider;
    this.daoProvider = daoProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public SmartFoodRepo get() {
    // Providers are read in constructor-argument order, while newInstance lets callers that
    // already hold the dependencies skip the providers.
    return newInstance(apiProvider.get(), daoProvider.get(), jsonProvider.get());
  }

  public static SmartFoodRepo_Factory create(Provider<SmartFoodApi> apiProvider,
      Provider<HistoryDao> daoProvider, Provider<Json> jsonProvider) {
    return new SmartFoodRepo_Factory(apiProvider, daoProvider, jsonProvider);
  }

  public static SmartFoodRepo newInstance(SmartFoodApi api, HistoryDao dao, Json json) {
    return new SmartFoodRepo(api, dao, json);
  }
}
