package com.calberio.sdk.di.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * This annotation describes the scope of content for a set of pre-generated objects.
 *
 * This scope is designed for objects instantiated in an activity scope.
 *
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityScope {
}
