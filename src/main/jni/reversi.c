/*
 * libreversi: the Reversi engine behind com.galnono.android.game.reversi.NativeReversiGames.
 *
 * The meaning of every argument comes from the Java callers (game/ReversiGame, ReversiActivity),
 * not from the parameter names in the native declarations.
 *
 * Board: 64 bytes, index = row * 8 + col; 0 empty, 1 = colour 1 (moves first), 3 = colour 0.
 * Search: iterative-deepening alpha-beta (negamax) on a copy of the board, stopped at the think
 * time; depth 1 always completes. All state sits behind one mutex; searches run without it.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_galnono_android_game_reversi_NativeReversiGames_##name
#define STONE(colour) ((colour) ? 1 : 3) /* cell value of a colour; the opponent of colour is !colour */
#define WIN 10000                        /* per disc of margin at the game end, above any evaluation */
#define INF (1 << 30)
#define BOOK_MAX 64

typedef struct {
    unsigned char start[64], board[64];   /* start position (with handicap stones), current one */
    unsigned char colour[64], square[64]; /* history: placed moves only, never passes */
    int count;
} Game;

typedef struct {
    long long deadline;
    int stop;
} Clock;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static Game game;
static int started, generation, game_depth = 1, think_ms = 2500, since_random;
static int use_book[3], random_percent[4], random_freq[4]; /* per level: entry, easy, normal, hard */
static unsigned char book[BOOK_MAX][60];
static int book_len[BOOK_MAX], book_lines;

static const int DR[8] = {-1, -1, -1, 0, 0, 1, 1, 1}, DC[8] = {-1, 0, 1, -1, 1, -1, 0, 1};
static const int WEIGHT[64] = {
    100, -20, 10,  5,  5, 10, -20, 100,
    -20, -50, -2, -2, -2, -2, -50, -20,
     10,  -2,  1,  1,  1,  1,  -2,  10,
      5,  -2,  1,  0,  0,  1,  -2,   5,
      5,  -2,  1,  0,  0,  1,  -2,   5,
     10,  -2,  1,  1,  1,  1,  -2,  10,
    -20, -50, -2, -2, -2, -2, -50, -20,
    100, -20, 10,  5,  5, 10, -20, 100,
};

/* Fills out with the stones colour would flip by playing sq; returns their number (0 = illegal). */
static int flips(const unsigned char *b, int colour, int sq, int *out)
{
    int n = 0, d;
    if (sq < 0 || sq > 63 || b[sq])
        return 0;
    for (d = 0; d < 8; d++) {
        int r = sq / 8 + DR[d], c = sq % 8 + DC[d], k = 0;
        while (r >= 0 && r < 8 && c >= 0 && c < 8 && b[r * 8 + c] == STONE(!colour)) {
            out[n + k++] = r * 8 + c;
            r += DR[d];
            c += DC[d];
        }
        if (k && r >= 0 && r < 8 && c >= 0 && c < 8 && b[r * 8 + c] == STONE(colour))
            n += k;
    }
    return n;
}

/* Plays a legal move on b and sets res = [sq, flipped...]; returns the flip count, 0 = illegal. */
static int apply_move(unsigned char *b, int colour, int sq, int *res)
{
    int n = flips(b, colour, sq, res + 1), i;
    if (n) {
        res[0] = sq;
        for (i = 0; i <= n; i++)
            b[res[i]] = STONE(colour);
    }
    return n;
}

static int legal_moves(const unsigned char *b, int colour, int *moves)
{
    int flipped[64], n = 0, sq;
    for (sq = 0; sq < 64; sq++)
        if (flips(b, colour, sq, flipped))
            moves[n++] = sq;
    return n;
}

/* Plays and records a move in g; returns the flip count, 0 = illegal (g unchanged). */
static int play(Game *g, int colour, int sq, int *res)
{
    int n = apply_move(g->board, colour, sq, res);
    if (n) {
        g->colour[g->count] = colour != 0;
        g->square[g->count++] = sq;
    }
    return n;
}

/* Rebuilds the board from the start position and the first count moves; 0 if one is illegal. */
static int replay(Game *g, int count)
{
    int res[64], i;
    memcpy(g->board, g->start, 64);
    for (i = 0; i < count; i++)
        if (!apply_move(g->board, g->colour[i], g->square[i], res))
            return 0;
    g->count = count;
    return 1;
}

static void standard_start(unsigned char *b)
{
    memset(b, 0, 64);
    b[28] = b[35] = STONE(1);
    b[27] = b[36] = STONE(0);
}

static long long now_ms(void)
{
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

/* Square weights plus mobility, seen by colour. */
static int evaluate(const unsigned char *b, int colour)
{
    int moves[64], s = 0, i;
    for (i = 0; i < 64; i++)
        s += b[i] == STONE(colour) ? WEIGHT[i] : b[i] == STONE(!colour) ? -WEIGHT[i] : 0;
    return s + 5 * (legal_moves(b, colour, moves) - legal_moves(b, !colour, moves));
}

static int negamax(Clock *clock, const unsigned char *b, int colour, int depth, int alpha, int beta, int passed)
{
    unsigned char next[64];
    int moves[64], res[64], n, i, v, discs = 0;
    if (depth == 0)
        return evaluate(b, colour);
    if (clock->stop || now_ms() > clock->deadline) {
        clock->stop = 1;
        return 0;
    }
    n = legal_moves(b, colour, moves);
    if (n == 0 && !passed)
        return -negamax(clock, b, !colour, depth, -beta, -alpha, 1);
    if (n == 0) { /* neither side can move: the game is over */
        for (i = 0; i < 64; i++)
            discs += b[i] == STONE(colour) ? 1 : b[i] == STONE(!colour) ? -1 : 0;
        return discs * WIN;
    }
    for (i = 0; i < n && alpha < beta; i++) {
        memcpy(next, b, 64);
        apply_move(next, colour, moves[i], res);
        v = -negamax(clock, next, !colour, depth - 1, -beta, -alpha, 0);
        if (clock->stop)
            return 0;
        if (v > alpha)
            alpha = v;
    }
    return alpha;
}

/* Best square for colour (which must have a move) from the last iteration finished in time. */
static int search(const unsigned char *b, int colour, int max_depth, int ms)
{
    Clock clock = {now_ms() + ms, 0};
    unsigned char next[64];
    int moves[64], res[64], n = legal_moves(b, colour, moves), d, i, v;
    for (d = 1; d <= max_depth && n > 1; d++) {
        int alpha = -INF, best = 0, t;
        for (i = 0; i < n; i++) {
            memcpy(next, b, 64);
            apply_move(next, colour, moves[i], res);
            v = -negamax(&clock, next, !colour, d - 1, -INF, -alpha, 0);
            if (clock.stop)
                return moves[0];
            if (v > alpha) {
                alpha = v;
                best = i;
            }
        }
        t = moves[0]; /* the best move goes first: it is the answer, and searched first next time */
        moves[0] = moves[best];
        moves[best] = t;
    }
    return moves[0];
}

/*
 * Opening book: a text file, one opening per line as squares separated by spaces, moves
 * alternating from colour 1 on the standard start; lines starting with '#' are comments.
 * A missing or empty file is an empty book.
 */
static void load_book(const char *path)
{
    FILE *f = fopen(path, "r");
    char line[512], *p, *end;
    long sq;
    book_lines = 0;
    while (f && book_lines < BOOK_MAX && fgets(line, sizeof line, f)) {
        int n = 0;
        if (line[0] == '#')
            continue;
        for (p = line; n < 60 && (sq = strtol(p, &end, 10), end != p) && sq >= 0 && sq < 64; p = end)
            book[book_lines][n++] = sq;
        if (n)
            book_len[book_lines++] = n;
    }
    if (f)
        fclose(f);
}

/* The next square of the first book line that the history follows, if legal; else -1. */
static int book_move(const Game *g, int colour)
{
    unsigned char standard[64];
    int flipped[64], i, j;
    standard_start(standard);
    if (memcmp(standard, g->start, 64)) /* handicap games are out of book */
        return -1;
    for (i = 0; i < book_lines; i++) {
        for (j = 0; j < g->count && j < book_len[i] && book[i][j] == g->square[j]; j++)
            ;
        if (j == g->count && j < book_len[i] && flips(g->board, colour, book[i][j], flipped))
            return book[i][j];
    }
    return -1;
}

/* Search depth to level: 0 entry, 1 easy, 2 normal, 3 hard, 4 expert (depth 9, handicap). */
static int level_of(int d)
{
    return d <= 1 ? 0 : d == 2 ? 1 : d == 3 ? 2 : d <= 5 ? 3 : 4;
}

/*
 * Finds colour's move: for the computer (apply) it may come from the book or be random (see
 * setParams), else from the search; the computer's move is played on the game, a hint is not.
 */
static jintArray think(JNIEnv *env, int colour, int apply)
{
    Game snap;
    int moves[64], res[64], n, sq = -1, gen, d, ms, level, flipped = 0;
    jintArray out = NULL;
    pthread_mutex_lock(&lock);
    snap = game;
    gen = generation;
    d = game_depth;
    ms = think_ms;
    level = level_of(game_depth);
    n = legal_moves(snap.board, colour, moves);
    if (n && apply) {
        int percent = level < 4 ? random_percent[level] : 0, freq = level < 4 ? random_freq[level] : 0;
        if (level >= 3 || use_book[level])
            sq = book_move(&snap, colour);
        if (sq < 0 && percent > 0 && (freq <= 0 || since_random >= freq) && rand() % 100 < percent) {
            sq = moves[rand() % n];
            since_random = 0;
        }
        since_random++;
    }
    pthread_mutex_unlock(&lock);
    if (n == 0)
        return NULL;
    if (sq < 0)
        sq = search(snap.board, colour, d, ms);
    if (!apply) {
        flipped = apply_move(snap.board, colour, sq, res);
    } else {
        pthread_mutex_lock(&lock);
        if (gen == generation && (flipped = play(&game, colour, sq, res))) /* unless replaced meanwhile */
            generation++;
        pthread_mutex_unlock(&lock);
    }
    if (flipped && (out = (*env)->NewIntArray(env, flipped + 1)))
        (*env)->SetIntArrayRegion(env, out, 0, flipped + 1, (const jint *)res);
    return out;
}

/* Copies a byte[] path to a C string; an empty string if null or too long. */
static void c_path(JNIEnv *env, jbyteArray a, char *buf, int size)
{
    int n = a ? (*env)->GetArrayLength(env, a) : 0;
    if (n >= size)
        n = 0;
    if (n)
        (*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *)buf);
    buf[n] = 0;
}

/*
 * Java passes (rule, entryUseBook, easyUseBook, normalUseBook, random percent for entry, easy,
 * normal, hard, random freq for entry, easy, normal, hard, think time in ms). The book is
 * consulted at a level whose flag is true (hard and expert always). At a level with percent p > 0
 * a computer move is a random legal move with probability p%; freq f > 0 allows at most one
 * random move every f computer moves (0 = no limit). Expert (depth 9) never plays at random.
 */
JNI(void, setParams)(JNIEnv *env, jclass cls, jint rule, jboolean entry_book, jboolean easy_book,
                     jboolean normal_book, jint entry_pct, jint easy_pct, jint normal_pct, jint hard_pct,
                     jint entry_freq, jint easy_freq, jint normal_freq, jint hard_freq, jint time_ms)
{
    pthread_mutex_lock(&lock);
    use_book[0] = entry_book, use_book[1] = easy_book, use_book[2] = normal_book;
    random_percent[0] = entry_pct, random_percent[1] = easy_pct;
    random_percent[2] = normal_pct, random_percent[3] = hard_pct;
    random_freq[0] = entry_freq, random_freq[1] = easy_freq;
    random_freq[2] = normal_freq, random_freq[3] = hard_freq;
    think_ms = time_ms;
    pthread_mutex_unlock(&lock);
}

JNI(void, setComputerStepTime)(JNIEnv *env, jclass cls, jint ms)
{
    pthread_mutex_lock(&lock);
    think_ms = ms;
    pthread_mutex_unlock(&lock);
}

/* handicap: up to 5 squares (100 = unused) that get stones of the side the player does not hold. */
JNI(jboolean, newGame)(JNIEnv *env, jclass cls, jint rule, jint search_depth, jbyteArray handicap,
                       jboolean player_is_colour1, jbyteArray book_path)
{
    char path[4096];
    jbyte squares[5];
    int n = handicap ? (*env)->GetArrayLength(env, handicap) : 0, i;
    n = n < 5 ? n : 5;
    if (n)
        (*env)->GetByteArrayRegion(env, handicap, 0, n, squares);
    c_path(env, book_path, path, sizeof path);
    pthread_mutex_lock(&lock);
    standard_start(game.start);
    for (i = 0; i < n; i++)
        if (squares[i] >= 0 && squares[i] < 64 && !game.start[squares[i]])
            game.start[squares[i]] = STONE(!player_is_colour1);
    replay(&game, 0);
    game_depth = search_depth;
    since_random = 1 << 20;
    started = 1;
    generation++;
    srand((unsigned)time(NULL));
    load_book(path);
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

JNI(jbyteArray, getChessBoard)(JNIEnv *env, jclass cls, jint unused)
{
    jbyte board[64];
    jbyteArray out = (*env)->NewByteArray(env, 64);
    pthread_mutex_lock(&lock);
    memcpy(board, game.board, 64);
    pthread_mutex_unlock(&lock);
    if (out)
        (*env)->SetByteArrayRegion(env, out, 0, 64, board);
    return out;
}

JNI(jintArray, getMoves)(JNIEnv *env, jclass cls, jint colour)
{
    int moves[64], n;
    jintArray out;
    pthread_mutex_lock(&lock);
    n = legal_moves(game.board, colour, moves);
    pthread_mutex_unlock(&lock);
    out = (*env)->NewIntArray(env, n);
    if (out)
        (*env)->SetIntArrayRegion(env, out, 0, n, (const jint *)moves);
    return out;
}

JNI(jintArray, doMove)(JNIEnv *env, jclass cls, jint colour, jint sq)
{
    int res[64], n;
    jintArray out = NULL;
    pthread_mutex_lock(&lock);
    if ((n = play(&game, colour, sq, res)))
        generation++;
    pthread_mutex_unlock(&lock);
    if (n && (out = (*env)->NewIntArray(env, n + 1)))
        (*env)->SetIntArrayRegion(env, out, 0, n + 1, (const jint *)res);
    return out;
}

JNI(jintArray, computerMove)(JNIEnv *env, jclass cls, jint colour)
{
    return think(env, colour, 1);
}

JNI(jintArray, getBestMove)(JNIEnv *env, jclass cls, jint colour)
{
    return think(env, colour, 0);
}

JNI(jint, undoSteps)(JNIEnv *env, jclass cls, jint steps)
{
    int done = 0;
    pthread_mutex_lock(&lock);
    if (steps > 0 && steps <= game.count && replay(&game, game.count - steps)) {
        generation++;
        done = steps;
    }
    pthread_mutex_unlock(&lock);
    return done;
}

JNI(jint, getUndoStepsCount)(JNIEnv *env, jclass cls)
{
    int n;
    pthread_mutex_lock(&lock);
    n = game.count;
    pthread_mutex_unlock(&lock);
    return n;
}

/*
 * Save file, text: "reversi-save 1", the start position as 64 digits (0, 1, 3; handicap stones
 * included), the number of moves, then one "colour square" line per move. The board is replayed.
 */
JNI(jboolean, saveGame)(JNIEnv *env, jclass cls, jbyteArray path_bytes)
{
    char path[4096];
    Game snap;
    FILE *f;
    int ok, i;
    c_path(env, path_bytes, path, sizeof path);
    pthread_mutex_lock(&lock);
    snap = game;
    ok = started;
    pthread_mutex_unlock(&lock);
    if (!ok || !(f = fopen(path, "w")))
        return JNI_FALSE;
    fprintf(f, "reversi-save 1\n");
    for (i = 0; i < 64; i++)
        fputc('0' + snap.start[i], f);
    fprintf(f, "\n%d\n", snap.count);
    for (i = 0; i < snap.count; i++)
        fprintf(f, "%d %d\n", snap.colour[i], snap.square[i]);
    ok = !ferror(f);
    return fclose(f) == 0 && ok;
}

JNI(jboolean, loadGame)(JNIEnv *env, jclass cls, jint rule, jint search_depth, jbyteArray path_bytes,
                        jbyteArray book_path)
{
    char path[4096], cells[65];
    Game g;
    FILE *f;
    int ok, n, i, colour, sq;
    c_path(env, path_bytes, path, sizeof path);
    if (!(f = fopen(path, "r")))
        return JNI_FALSE;
    ok = fscanf(f, "reversi-save 1 %64s %d", cells, &n) == 2 && strlen(cells) == 64 && n >= 0 && n <= 60;
    for (i = 0; ok && i < 64; i++) {
        ok = cells[i] == '0' || cells[i] == '1' || cells[i] == '3';
        g.start[i] = cells[i] - '0';
    }
    for (i = 0; ok && i < n; i++) {
        ok = fscanf(f, "%d %d", &colour, &sq) == 2 && (colour == 0 || colour == 1) && sq >= 0 && sq < 64;
        g.colour[i] = colour;
        g.square[i] = sq;
    }
    fclose(f);
    if (!ok || !replay(&g, n))
        return JNI_FALSE;
    c_path(env, book_path, path, sizeof path);
    pthread_mutex_lock(&lock);
    game = g;
    game_depth = search_depth;
    since_random = 1 << 20;
    started = 1;
    generation++;
    load_book(path);
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}
