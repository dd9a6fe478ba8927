package com.cylaza.flight.engine.core;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * The plane panel of the plane select screen.
 */
public class PlaneView extends Group {
}
