package com.sylavel.p2p.activity;

/**
 * 占位用的 markerClass
 */
class EmptyPlaceholder
{ }
