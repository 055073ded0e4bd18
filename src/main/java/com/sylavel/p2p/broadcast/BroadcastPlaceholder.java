/*
 * Empty package-private class with no members or behaviour.
 */
package com.sylavel.p2p.broadcast;

class BroadcastPlaceholder {
}
