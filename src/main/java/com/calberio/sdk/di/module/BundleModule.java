/*
 * Empty Dagger module that currently contributes no bindings.
 */
package com.calberio.sdk.di.module;

@dagger.Module()
public abstract class BundleModule {
}
