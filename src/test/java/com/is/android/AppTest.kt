package com.`is`.android

import backend.Backend
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.koin.core.context.stopKoin

/**
 * Base of the test classes that share one backend stand-in: it runs for the whole class. ISApp
 * starts Koin globally for each test's application, so Koin is stopped after each test.
 */
abstract class AppTest {

    companion object {
        /**
         * Shared by every test of the class: what one test posts is still there for the next.
         */
        lateinit var backend: Backend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = Backend.start(0)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }

    @After
    fun stopApp() = stopKoin()
}

/**
 * Base of the test classes whose tests each need a backend stand-in of their own, fresh for the
 * test (what one test posts must not reach the next); Koin is stopped after each test as well.
 */
abstract class FreshBackendTest {

    lateinit var backend: Backend

    @Before
    fun startBackend() {
        backend = Backend.start(0)
    }

    @After
    fun stopBackendAndApp() {
        // Stopped per test, so nothing one test posted reaches the next.
        backend.stop()
        stopKoin()
    }
}
