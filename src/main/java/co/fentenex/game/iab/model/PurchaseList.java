package co.fentenex.game.iab.model;

import java.util.ArrayList;

/**
 * Holds a list of purchase records.
 *
 */
public class PurchaseList extends ArrayList<PurchaseRecord> {
}
