package app.reversi;

/**
 * Told by the board which cell the player tapped.
 */
public interface MoveListener {
    void onMove(int position);
}
