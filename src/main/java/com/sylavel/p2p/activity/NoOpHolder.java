package com.sylavel.p2p.activity;

/**
 * Empty class with no fields or methods.
 */
class NoOpHolder {
}
