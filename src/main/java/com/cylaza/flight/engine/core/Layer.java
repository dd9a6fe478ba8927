/*
 * The keys for the groups LayerManager makes, in values() order, which is also the order they are
 * added. ui is the only layer.
 */
package com.cylaza.flight.engine.core;

/**
 * The layers stacked on the one Stage, bottom first.
 */
public enum Layer {
	ui
}
