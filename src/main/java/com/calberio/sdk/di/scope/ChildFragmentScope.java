package com.calberio.sdk.di.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * This annotation describes the scope of content for a set of pre-generated objects.
 *
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ChildFragmentScope {
}
