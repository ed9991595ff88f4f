/*
 * A lazily created single GameConfig subclass whose only override reports "Reversi" as the product
 * prefix.
 */
package app.reversi;

import b3.GameConfig;

public class ReversiGame extends GameConfig {
    public static ReversiGame instance;
    public ReversiGame() {
        super();
    }

    public static ReversiGame getInstance() {
        if (instance == null) {
            instance = new ReversiGame();
        }
        return instance;
    }

    @Override
    public String getProductPrefix() {
        return "Reversi";
    }
}
