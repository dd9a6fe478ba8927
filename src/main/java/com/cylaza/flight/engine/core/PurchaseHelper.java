/*
 * Turns a purchase into a Platform.pay call, whose callback either grants the type or queues a
 * failure message through DialogQueue. grant applies the type's effect and marks it in purchased.
 * It then saves, refreshes the popup counters and the plane select start button. purchased is
 * indexed by PurchaseType ordinal, and SaveData fills and writes it.
 */
package com.cylaza.flight.engine.core;

import com.cylaza.flight.GameContext;
import com.cylaza.flight.Platform;
import com.cylaza.flight.game.data.DialogQueue;
import com.cylaza.flight.game.data.SaveData;
import com.cylaza.flight.game.data.TextStrings;
import com.cylaza.flight.menu.PlaneSelectScreen;
import com.cylaza.flight.menu.PopupManager;
import com.cylaza.flight.menu.UpgradeScreen;

/**
 * Sells items through GameContext.platform and grants what a paid item brings.
 */
public class PurchaseHelper {
	/**
	 * Crystals added per CRYSTAL purchase.
	 */
	public static final int CRYSTAL_PACK = 10000;

	public enum PurchaseType {
		VIP, CRYSTAL, BOMB, SHIELD, BOSS, PLANE_2, PLANE_3, PLANE_4,
		BUYMAX_1, BUYMAX_2, BUYMAX_3, BUYMAX_4, BUYMAX_5, BUYMAX_6;

		/** Codes are consecutive in declaration order, so BUYMAX_1's code + slot gives that slot's type. */
		public int getCode() {
			return ordinal();
		}

		public static PurchaseType fromCode(int code) {
			// A code outside 0 to 13 throws ArrayIndexOutOfBoundsException.
			return values()[code];
		}

		public int index() {
			return ordinal();
		}
	}

	/**
	 * Sized from the enum, so a new type grows it; SaveData stores each entry under "purchased"
	 * plus the ordinal.
	 */
	public static boolean[] purchased = new boolean[PurchaseType.values().length];

	public static void purchase(int item, final PurchaseType type) {
		GameContext.platform.pay(item, new Platform.PayCallback() {
			@Override
			public void onResult(boolean paid) {
				if (paid) {
					grant(type);
				} else {
					DialogQueue.add(TextStrings.purchaseFailed.text());
				}
			}
		});
	}

	/** With VIP on, the VIP item is the one paid; what is granted follows the type. */
	public static void purchase(int vipItem, PurchaseType vipType, int item, PurchaseType type) {
		purchase(GameContext.vipActive ? vipItem : item, type);
	}

	private static void grant(PurchaseType type) {
		switch (type) {
		case VIP:
			GameContext.vipActive = true;
			GameContext.vipRewardPending = false;
			break;
		case CRYSTAL:
			SaveData.addCrystal(CRYSTAL_PACK);
			break;
		case BOMB:
			SaveData.addBomb();
			break;
		case SHIELD:
			SaveData.addShield();
			break;
		case BUYMAX_1:
		case BUYMAX_2:
		case BUYMAX_3:
		case BUYMAX_4:
		case BUYMAX_5:
		case BUYMAX_6:
			// The slot is the code minus BUYMAX_1's code, so BUYMAX_1 upgrades slot 0 and BUYMAX_6
			// upgrades slot 5.
			UpgradeScreen.instance.upgrade(type.getCode() - PurchaseType.BUYMAX_1.getCode());
			break;
		default:
			// BOSS and the planes are unlocked by being marked purchased
			break;
		}
		// Every granted type is marked, including the repeatable ones, after its effect is
		// applied.
		purchased[type.index()] = true;
		// Saved at once, so the grant persists without waiting for a screen to commit.
		SaveData.save();
		PopupManager.refreshCounters();
		if (PlaneSelectScreen.instance != null) {
			PlaneSelectScreen.instance.refreshStartButton();
		}
	}
}
