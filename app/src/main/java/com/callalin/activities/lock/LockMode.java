/*
 * Three modes for lock handling: unlock, setup, and setup succeeded.
 */
package com.callalin.activities.lock;

enum LockMode {
    UNLOCK,
    SETUP,
    SETUP_SUCCESS;
}
