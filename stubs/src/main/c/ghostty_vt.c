/* Stand-in for the native VT library libghostty-vt: a plain grid (text, CR/LF, cursor moves, erase, resize, modes, title, the size report and XTVERSION callbacks). */
#include <stdbool.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

enum { SUCCESS = 0, OUT_OF_MEMORY = -1, INVALID_VALUE = -2, OUT_OF_SPACE = -3 };
enum { OPT_WRITE_PTY = 1, OPT_SIZE = 2, OPT_XTVERSION = 3, OPT_CUSTOM_COMMAND = 4 };
enum { DATA_COLS = 1, DATA_ROWS = 2, DATA_CURSOR_X = 3, DATA_CURSOR_Y = 4, DATA_CURSOR_VISIBLE = 5,
       DATA_CURSOR_STYLE = 6, DATA_SCROLLBACK_ROWS = 7, DATA_TITLE = 8, DATA_KITTY_FLAGS = 9,
       DATA_PROGRESS_STATE = 10, DATA_PROGRESS_VALUE = 11 };
enum { KEY_CHARACTER = 0, KEY_ENTER, KEY_TAB, KEY_BACKSPACE, KEY_ESCAPE, KEY_UP, KEY_DOWN, KEY_RIGHT, KEY_LEFT, KEY_HOME, KEY_END };
enum { MOD_SHIFT = 1, MOD_ALT = 2, MOD_CTRL = 4 };
enum { MOUSE_PRESS = 0, MOUSE_RELEASE = 1, MOUSE_MOTION = 2 };

typedef struct { uint16_t rows, columns; uint32_t cell_width, cell_height; } SizeReport;
typedef struct Terminal Terminal;
typedef void (*WritePtyFn)(Terminal *, void *, const uint8_t *, size_t);
typedef bool (*SizeFn)(Terminal *, void *, SizeReport *);
typedef const char *(*XtversionFn)(Terminal *, void *);
typedef void (*CustomCommandFn)(Terminal *, void *, const char *);

typedef struct { uint32_t *cells; bool wrapped; bool dirty; } Row;

struct Terminal {
  uint16_t cols, rows, x, y;
  uint32_t cell_width, cell_height;
  Row *screen;
  Row *history; /* oldest first */
  uint32_t history_len, history_cap, scrolled;
  size_t max_history;
  bool pending_wrap, cursor_visible, full_redraw, pull_scrollback;
  int cursor_style, kitty_flags, progress_state, progress_value;
  bool modes[2105];
  char title[256];
  /* parser */
  int state;
  char seq[512];
  size_t seq_len;
  WritePtyFn write_pty;
  SizeFn size_fn;
  XtversionFn xtversion_fn;
  CustomCommandFn custom_fn;
};

static uint32_t *blank_cells(uint16_t cols) { return calloc(cols ? cols : 1, sizeof(uint32_t)); }

int ghostty_terminal_new(const void *alloc, Terminal **out, uint16_t cols, uint16_t rows, uint64_t max_scrollback_bytes) {
  (void)alloc;
  if (!out || cols == 0 || rows == 0) return INVALID_VALUE;
  Terminal *t = calloc(1, sizeof(Terminal));
  if (!t) return OUT_OF_MEMORY;
  t->cols = cols; t->rows = rows; t->cursor_visible = true;
  t->max_history = max_scrollback_bytes / (cols * sizeof(uint32_t));
  t->screen = calloc(rows, sizeof(Row));
  for (int r = 0; r < rows; r++) t->screen[r].cells = blank_cells(cols);
  *out = t;
  return SUCCESS;
}

void ghostty_terminal_free(Terminal *t) {
  if (!t) return;
  for (int r = 0; r < t->rows; r++) free(t->screen[r].cells);
  for (uint32_t r = 0; r < t->history_len; r++) free(t->history[r].cells);
  free(t->screen); free(t->history); free(t);
}

int ghostty_terminal_set(Terminal *t, int option, const void *value) {
  switch (option) {
    case OPT_WRITE_PTY: t->write_pty = (WritePtyFn)value; return SUCCESS;
    case OPT_SIZE: t->size_fn = (SizeFn)value; return SUCCESS;
    case OPT_XTVERSION: t->xtversion_fn = (XtversionFn)value; return SUCCESS;
    case OPT_CUSTOM_COMMAND: t->custom_fn = (CustomCommandFn)value; return SUCCESS;
    default: return INVALID_VALUE;
  }
}

int ghostty_terminal_get(Terminal *t, int data, void *out) {
  switch (data) {
    case DATA_COLS: *(uint16_t *)out = t->cols; return SUCCESS;
    case DATA_ROWS: *(uint16_t *)out = t->rows; return SUCCESS;
    case DATA_CURSOR_X: *(uint16_t *)out = t->x; return SUCCESS;
    case DATA_CURSOR_Y: *(uint16_t *)out = t->y; return SUCCESS;
    case DATA_CURSOR_VISIBLE: *(bool *)out = t->cursor_visible; return SUCCESS;
    case DATA_CURSOR_STYLE: *(int32_t *)out = t->cursor_style; return SUCCESS;
    case DATA_SCROLLBACK_ROWS: *(uint32_t *)out = t->history_len; return SUCCESS;
    case DATA_TITLE: *(const char **)out = t->title; return SUCCESS;
    case DATA_KITTY_FLAGS: *(int32_t *)out = t->kitty_flags; return SUCCESS;
    case DATA_PROGRESS_STATE: *(int32_t *)out = t->progress_state; return SUCCESS;
    case DATA_PROGRESS_VALUE: *(int32_t *)out = t->progress_value; return SUCCESS;
    default: return INVALID_VALUE;
  }
}

/* Mode [mode] of the private (DEC) set when [dec], else of the ANSI set. */
int ghostty_terminal_mode_get(Terminal *t, uint16_t mode, bool dec, bool *out) {
  if (mode >= 2105) return INVALID_VALUE;
  *out = dec && t->modes[mode];
  return SUCCESS;
}

/* The code point at [row], [col] of the screen (area 0) or the scrollback (area 1), and whether that row soft-wraps. */
int ghostty_terminal_cell(Terminal *t, int area, uint32_t row, uint16_t col, uint32_t *codepoint, bool *wrapped) {
  Row *r;
  if (area == 0 && row < t->rows) r = &t->screen[row];
  else if (area == 1 && row < t->history_len) r = &t->history[row];
  else return INVALID_VALUE;
  if (col >= t->cols) return INVALID_VALUE;
  *codepoint = r->cells[col];
  *wrapped = r->wrapped;
  return SUCCESS;
}

/* Fills [dirty] (one byte a row) with the rows changed since the last call; returns the rows pushed into scrollback, -1 for a full redraw. */
int32_t ghostty_terminal_take_changes(Terminal *t, uint8_t *dirty, uint16_t capacity) {
  for (int r = 0; r < t->rows; r++) {
    if (r < capacity) dirty[r] = t->screen[r].dirty;
    t->screen[r].dirty = false;
  }
  int32_t result = t->full_redraw ? -1 : (int32_t)t->scrolled;
  t->full_redraw = false; t->scrolled = 0;
  return result;
}

void ghostty_terminal_set_resize_pull_scrollback(Terminal *t, bool pull) { t->pull_scrollback = pull; }

static void reply(Terminal *t, const char *s) {
  if (t->write_pty) t->write_pty(t, NULL, (const uint8_t *)s, strlen(s));
}

static void push_history(Terminal *t, Row row) {
  if (t->max_history == 0) { free(row.cells); return; }
  if (t->history_len == t->max_history) {
    free(t->history[0].cells);
    memmove(t->history, t->history + 1, (t->history_len - 1) * sizeof(Row));
    t->history_len--;
  }
  if (t->history_len == t->history_cap) {
    t->history_cap = t->history_cap ? t->history_cap * 2 : 64;
    t->history = realloc(t->history, t->history_cap * sizeof(Row));
  }
  t->history[t->history_len++] = row;
}

static void scroll_up(Terminal *t) {
  push_history(t, t->screen[0]);
  memmove(t->screen, t->screen + 1, (t->rows - 1) * sizeof(Row));
  t->screen[t->rows - 1] = (Row){ blank_cells(t->cols), false, false };
  for (int r = 0; r < t->rows; r++) t->screen[r].dirty = true;
  t->scrolled++;
}

static void line_feed(Terminal *t) {
  if (t->y + 1 < t->rows) t->y++; else scroll_up(t);
}

static void put(Terminal *t, uint32_t cp) {
  if (t->pending_wrap) {
    t->screen[t->y].wrapped = true;
    t->x = 0; line_feed(t);
    t->pending_wrap = false;
  }
  t->screen[t->y].cells[t->x] = cp;
  t->screen[t->y].dirty = true;
  if (t->x + 1 < t->cols) t->x++; else t->pending_wrap = true;
}

static void erase(Terminal *t, int row, int from, int to) {
  for (int c = from; c < to && c < t->cols; c++) t->screen[row].cells[c] = 0;
  t->screen[row].dirty = true;
}

static int clamp(int v, int lo, int hi) { return v < lo ? lo : v > hi ? hi : v; }

int ghostty_terminal_resize(Terminal *t, uint16_t cols, uint16_t rows, uint32_t cell_width, uint32_t cell_height) {
  if (cols == 0 || rows == 0) return INVALID_VALUE;
  Row *screen = calloc(rows, sizeof(Row));
  int keep_from = t->y >= rows ? t->y - rows + 1 : 0; /* keep the cursor's row on screen */
  int pulled = 0;
  if (t->pull_scrollback && rows > t->rows) {
    pulled = rows - t->rows < (int)t->history_len ? rows - t->rows : (int)t->history_len;
  }
  for (int r = 0; r < rows; r++) {
    screen[r].cells = blank_cells(cols);
    screen[r].dirty = true;
    Row *src = NULL;
    if (r < pulled) src = &t->history[t->history_len - pulled + r];
    else if (r - pulled + keep_from < t->rows) src = &t->screen[r - pulled + keep_from];
    if (src) {
      memcpy(screen[r].cells, src->cells, (cols < t->cols ? cols : t->cols) * sizeof(uint32_t));
      screen[r].wrapped = src->wrapped;
    }
  }
  for (int r = 0; r < keep_from; r++) push_history(t, t->screen[r]);
  for (int r = keep_from; r < t->rows; r++) free(t->screen[r].cells);
  for (int r = 0; r < pulled; r++) free(t->history[t->history_len - pulled + r].cells);
  t->history_len -= pulled;
  free(t->screen);
  t->screen = screen;
  t->y = clamp(t->y - keep_from + pulled, 0, rows - 1);
  t->x = clamp(t->x, 0, cols - 1);
  t->cols = cols; t->rows = rows;
  t->cell_width = cell_width; t->cell_height = cell_height;
  t->pending_wrap = false; t->full_redraw = true;
  return SUCCESS;
}

static void size_report(Terminal *t, int kind) {
  SizeReport size = { t->rows, t->cols, t->cell_width, t->cell_height };
  if (t->size_fn && !t->size_fn(t, NULL, &size)) return;
  char buf[64];
  if (kind == 18) snprintf(buf, sizeof buf, "\033[8;%u;%ut", size.rows, size.columns);
  else if (kind == 14) snprintf(buf, sizeof buf, "\033[4;%u;%ut", size.rows * size.cell_height, size.columns * size.cell_width);
  else snprintf(buf, sizeof buf, "\033[6;%u;%ut", size.cell_height, size.cell_width);
  reply(t, buf);
}

static void csi(Terminal *t, char final) {
  char *p = t->seq;
  char prefix = (*p == '?' || *p == '>' || *p == '<' || *p == '=') ? *p++ : 0;
  int args[16] = { 0 }, n = 0;
  while (*p && n < 16) {
    if (*p >= '0' && *p <= '9') args[n] = args[n] * 10 + (*p - '0');
    else if (*p == ';') n++;
    else if (*p == ' ' && final == 'q') { t->cursor_style = args[0]; return; }
    p++;
  }
  n++;
  int a = args[0] ? args[0] : 1;
  switch (final) {
    case 'A': t->y = clamp(t->y - a, 0, t->rows - 1); break;
    case 'B': t->y = clamp(t->y + a, 0, t->rows - 1); break;
    case 'C': t->x = clamp(t->x + a, 0, t->cols - 1); break;
    case 'D': t->x = clamp(t->x - a, 0, t->cols - 1); break;
    case 'G': t->x = clamp(a - 1, 0, t->cols - 1); break;
    case 'H': case 'f':
      t->y = clamp(a - 1, 0, t->rows - 1);
      t->x = clamp((args[1] ? args[1] : 1) - 1, 0, t->cols - 1);
      break;
    case 'J':
      if (args[0] == 0) { erase(t, t->y, t->x, t->cols); for (int r = t->y + 1; r < t->rows; r++) erase(t, r, 0, t->cols); }
      else if (args[0] == 1) { for (int r = 0; r < t->y; r++) erase(t, r, 0, t->cols); erase(t, t->y, 0, t->x + 1); }
      else for (int r = 0; r < t->rows; r++) erase(t, r, 0, t->cols);
      break;
    case 'K':
      if (args[0] == 0) erase(t, t->y, t->x, t->cols);
      else if (args[0] == 1) erase(t, t->y, 0, t->x + 1);
      else erase(t, t->y, 0, t->cols);
      break;
    case 'h': case 'l':
      for (int i = 0; i < n; i++) {
        if (prefix == '?' && args[i] < 2105) t->modes[args[i]] = final == 'h';
        if (prefix == '?' && args[i] == 25) t->cursor_visible = final == 'h';
      }
      break;
    case 't': if (args[0] == 14 || args[0] == 16 || args[0] == 18) size_report(t, args[0]); break;
    case 'q':
      if (prefix == '>' && t->xtversion_fn) {
        const char *name = t->xtversion_fn(t, NULL);
        char buf[300];
        snprintf(buf, sizeof buf, "\033P>|%s\033\\", name ? name : "");
        reply(t, buf);
      }
      break;
    case 'u':
      if (prefix == '>') t->kitty_flags = args[0];
      else if (prefix == '<') t->kitty_flags = 0;
      break;
    case 'n': if (args[0] == 6) { char buf[32]; snprintf(buf, sizeof buf, "\033[%u;%uR", t->y + 1, t->x + 1); reply(t, buf); } break;
  }
  if (final != 'm' && final != 't' && final != 'q' && final != 'n') t->pending_wrap = false;
}

static void osc(Terminal *t) {
  char *text = strchr(t->seq, ';');
  int kind = atoi(t->seq);
  if (!text) return;
  text++;
  if (kind == 0 || kind == 2) { snprintf(t->title, sizeof t->title, "%s", text); }
  else if (kind == 9 && strncmp(text, "4;", 2) == 0) {
    int state = 0, value = 0;
    sscanf(text + 2, "%d;%d", &state, &value);
    t->progress_state = state; t->progress_value = value;
  }
  else if (kind == 1341 && t->custom_fn) t->custom_fn(t, NULL, text);
}

enum { GROUND, ESCAPE, CSI_STATE, OSC_STATE, OSC_ESC, DCS_STATE };

void ghostty_terminal_vt_write(Terminal *t, const uint8_t *data, size_t len) {
  uint32_t cp = 0; int need = 0;
  for (size_t i = 0; i < len; i++) {
    uint8_t b = data[i];
    switch (t->state) {
      case GROUND:
        if (need) { cp = (cp << 6) | (b & 0x3F); if (--need == 0) put(t, cp); continue; }
        if (b == 0x1B) { t->state = ESCAPE; t->seq_len = 0; }
        else if (b == '\r') { t->x = 0; t->pending_wrap = false; }
        else if (b == '\n' || b == 0x0B || b == 0x0C) { line_feed(t); t->pending_wrap = false; }
        else if (b == '\b') { if (t->x > 0) t->x--; t->pending_wrap = false; }
        else if (b == '\t') { t->x = clamp((t->x / 8 + 1) * 8, 0, t->cols - 1); }
        else if (b >= 0xF0) { cp = b & 0x07; need = 3; }
        else if (b >= 0xE0) { cp = b & 0x0F; need = 2; }
        else if (b >= 0xC0) { cp = b & 0x1F; need = 1; }
        else if (b >= 0x20 && b != 0x7F) put(t, b);
        break;
      case ESCAPE:
        if (b == '[') t->state = CSI_STATE;
        else if (b == ']') t->state = OSC_STATE;
        else if (b == 'P') t->state = DCS_STATE;
        else {
          if (b == 'c') { for (int r = 0; r < t->rows; r++) erase(t, r, 0, t->cols); t->x = t->y = 0; }
          t->state = GROUND;
        }
        break;
      case CSI_STATE:
        if (b >= 0x40 && b <= 0x7E) { t->seq[t->seq_len] = 0; csi(t, (char)b); t->state = GROUND; }
        else if (t->seq_len < sizeof t->seq - 1) t->seq[t->seq_len++] = (char)b;
        break;
      case OSC_STATE: case OSC_ESC:
        if (b == 0x07 || (t->state == OSC_ESC && b == '\\')) { t->seq[t->seq_len] = 0; osc(t); t->state = GROUND; }
        else if (b == 0x1B) t->state = OSC_ESC;
        else if (t->seq_len < sizeof t->seq - 1) { t->seq[t->seq_len++] = (char)b; t->state = OSC_STATE; }
        break;
      case DCS_STATE:
        if (b == '\\' && t->seq_len && t->seq[t->seq_len - 1] == 0x1B) t->state = GROUND;
        else if (t->seq_len < sizeof t->seq - 1) t->seq[t->seq_len++] = (char)b;
        break;
    }
  }
}

/* Key and mouse encoders: plain objects that turn events into the bytes a program reads. */
typedef struct { Terminal *terminal; } Encoder;
typedef struct { int key, mods; char utf8[16]; int action, button; uint16_t column, row; } Event;

static int new_object(void **out, size_t size) {
  if (!out) return INVALID_VALUE;
  *out = calloc(1, size);
  return *out ? SUCCESS : OUT_OF_MEMORY;
}

int ghostty_key_encoder_new(const void *alloc, Encoder **out) { (void)alloc; return new_object((void **)out, sizeof(Encoder)); }
int ghostty_key_event_new(const void *alloc, Event **out) { (void)alloc; return new_object((void **)out, sizeof(Event)); }
int ghostty_mouse_encoder_new(const void *alloc, Encoder **out) { (void)alloc; return new_object((void **)out, sizeof(Encoder)); }
int ghostty_mouse_event_new(const void *alloc, Event **out) { (void)alloc; return new_object((void **)out, sizeof(Event)); }
void ghostty_object_free(void *object) { free(object); }
void ghostty_encoder_set_terminal(Encoder *e, Terminal *t) { e->terminal = t; }

void ghostty_key_event_set(Event *e, int key, int mods, const char *utf8) {
  e->key = key; e->mods = mods;
  snprintf(e->utf8, sizeof e->utf8, "%s", utf8 ? utf8 : "");
}

void ghostty_mouse_event_set(Event *e, int action, int button, int mods, uint16_t column, uint16_t row) {
  e->action = action; e->button = button; e->mods = mods; e->column = column; e->row = row;
}

static int emit(const char *s, size_t n, uint8_t *buf, size_t cap, size_t *written) {
  *written = n;
  if (n > cap) return OUT_OF_SPACE;
  memcpy(buf, s, n);
  return SUCCESS;
}

int ghostty_key_encoder_encode(Encoder *enc, Event *e, uint8_t *buf, size_t cap, size_t *written) {
  char out[32]; size_t n = 0;
  bool app_keys = enc->terminal && enc->terminal->modes[1];
  if (e->mods & MOD_ALT) out[n++] = 0x1B;
  switch (e->key) {
    case KEY_ENTER: out[n++] = '\r'; break;
    case KEY_TAB: out[n++] = '\t'; break;
    case KEY_BACKSPACE: out[n++] = 0x7F; break;
    case KEY_ESCAPE: out[n++] = 0x1B; break;
    case KEY_UP: case KEY_DOWN: case KEY_RIGHT: case KEY_LEFT: case KEY_HOME: case KEY_END:
      out[n++] = 0x1B; out[n++] = app_keys ? 'O' : '[';
      out[n++] = "ABCDHF"[e->key - KEY_UP];
      break;
    default: {
      size_t len = strlen(e->utf8);
      if ((e->mods & MOD_CTRL) && len == 1 && ((e->utf8[0] | 0x20) >= 'a' && (e->utf8[0] | 0x20) <= 'z')) out[n++] = (e->utf8[0] | 0x20) - 'a' + 1;
      else { memcpy(out + n, e->utf8, len); n += len; }
    }
  }
  return emit(out, n, buf, cap, written);
}

int ghostty_mouse_encoder_encode(Encoder *enc, Event *e, uint8_t *buf, size_t cap, size_t *written) {
  Terminal *t = enc->terminal;
  bool report = t && (t->modes[9] || t->modes[1000] || t->modes[1002] || t->modes[1003]);
  if (!report || (e->action == MOUSE_MOTION && !t->modes[1003] && !(t->modes[1002] && e->button >= 0))) return emit("", 0, buf, cap, written);
  int code = (e->button < 0 ? 3 : e->button) + (e->action == MOUSE_MOTION ? 32 : 0);
  code += (e->mods & MOD_SHIFT ? 4 : 0) + (e->mods & MOD_ALT ? 8 : 0) + (e->mods & MOD_CTRL ? 16 : 0);
  char out[48]; int n;
  if (t->modes[1006]) n = snprintf(out, sizeof out, "\033[<%d;%u;%u%c", code, e->column + 1, e->row + 1, e->action == MOUSE_RELEASE ? 'm' : 'M');
  else {
    if (e->action == MOUSE_RELEASE) code = 3 + (code & ~3);
    n = snprintf(out, sizeof out, "\033[M%c%c%c", 32 + code, 33 + (e->column > 222 ? 222 : e->column), 33 + (e->row > 222 ? 222 : e->row));
  }
  return emit(out, (size_t)n, buf, cap, written);
}
