/*
 * Holds each menu text as an enum constant whose text() gives the English string. Callers pick a
 * constant by name rather than by number. battle is a format pattern, which BattleScreen fills
 * with the level number and the text of modeNormal or modeBoss.
 */
package com.cylaza.flight.game.data;

/**
 * The texts the menus show, in plain English (the default font has Latin letters only).
 */
public enum TextStrings {
	/**
	 * Only ranks 1, 2, 6 and 10 have a text here, so rank texts can't be reached by counting up
	 * from rank1.
	 */
	rank1("Rookie"),
	rank2("Pilot"),
	rank6("Captain"),
	rank10("Ace"),
	shield1("Shield"),
	bomb1("Bomb"),
	life1("Extra life"),
	teach3("Welcome, pilot! Tap here to open the map."),
	teach4("Tap the first level to fly it."),
	teach8("A bomb clears the screen. Tap it!"),
	teach9("A shield guards your plane. Tap it!"),
	teach12("Make your plane stronger: tap Next."),
	teach13("Upgrades make your plane stronger. Tap a slot!"),
	teach22("New levels are open. Fly on!"),
	/**
	 * gift1 and gift5 end in a space, so an amount or item name can be appended straight after.
	 */
	gift1("Crystals "),
	gift2("Bomb X1"),
	gift3("Shield X1"),
	gift4("Bomb X1"),
	gift5("Lucky gift: "),
	locked("This level is still locked."),
	getShield1("You got a shield!"),
	purchaseFailed("The purchase was not paid."),
	/**
	 * Takes an int for %d and a String for %s. With level 3 and modeBoss the first line reads
	 * Level 3, boss mode, and two more lines follow the \n breaks.
	 */
	battle("Level %d, %s mode\nThe flight runs here.\nTap to go back."),
	modeNormal("normal"),
	modeBoss("boss"),
	/**
	 * storyBegin1 to storyBegin12 pair with storyEnd1 to storyEnd12 by level number, twelve levels
	 * each.
	 */
	storyBegin1("Level 1: the coast. Enemy scouts ahead."),
	storyBegin2("Level 2: the harbour. Sink the gunboats."),
	storyBegin3("Level 3: the desert. Watch for tanks."),
	storyBegin4("Level 4: the canyon. Fly low and fast."),
	storyBegin5("Level 5: the city. Guard the towers."),
	storyBegin6("Level 6: the storm. Stay on course."),
	storyBegin7("Level 7: the islands. Find the carrier."),
	storyBegin8("Level 8: the glacier. Beware the ice guns."),
	storyBegin9("Level 9: the volcano. Dodge the fire."),
	storyBegin10("Level 10: the fortress. Break the walls."),
	storyBegin11("Level 11: the sky base. Hit the engines."),
	storyBegin12("Level 12: the last stand. Defeat the flagship."),
	storyEnd1("The coast is clear."),
	storyEnd2("The harbour is ours."),
	storyEnd3("The tanks are gone."),
	storyEnd4("You made it through."),
	storyEnd5("The city is safe."),
	storyEnd6("The storm is over."),
	storyEnd7("The carrier is down."),
	storyEnd8("The ice guns are silent."),
	storyEnd9("You flew through fire."),
	storyEnd10("The fortress fell."),
	storyEnd11("The sky base is burning."),
	storyEnd12("The war is won!");

	private final String text;

	TextStrings(String text) {
		this.text = text;
	}

	public String text() {
		return text;
	}
}
