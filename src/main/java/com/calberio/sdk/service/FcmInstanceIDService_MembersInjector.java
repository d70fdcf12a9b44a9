/*
 * Dagger members injector that fills the userRepository field of FcmInstanceIDService.
 * injectMembers takes one repository from the provider on each call and hands it to the static
 * setter, which writes the protected field directly and so only works from within the same
 * package.
 */
package com.calberio.sdk.service;

import com.calberio.sdk.data.repositories.ISUserRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FcmInstanceIDService_MembersInjector implements MembersInjector<FcmInstanceIDService> {
  private final Provider<ISUserRepository> userRepositoryProvider;

  public FcmInstanceIDService_MembersInjector(Provider<ISUserRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<FcmInstanceIDService> create(
      Provider<ISUserRepository> userRepositoryProvider) {
    return new FcmInstanceIDService_MembersInjector(userRepositoryProvider);
  }

  @Override
  public void injectMembers(FcmInstanceIDService instance) {
    injectUserRepository(instance, userRepositoryProvider.get());
  }

  public static void injectUserRepository(
      FcmInstanceIDService instance, ISUserRepository userRepository) {
    instance.userRepository = userRepository;
  }
}
