/*
 * libsolver: the dictionary and the move finder behind com.velvevo.balda.Solver.
 *
 * The dictionary belongs to the process: it is kept in a trie shared by every Solver object.
 * A .dic file is "DIC", 8 bytes of language tag, 4 bytes whose first two give the name's length
 * (low byte first), the name, then UTF-8 lines "word score".
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define CELLS 25
#define SIDE 5

typedef struct {
	jchar c;
	int child;   /* first child node, 0 for none */
	int sibling; /* next sibling node, 0 for none */
	int score;   /* -1 when no word ends here */
} Node;

static Node *nodes;
static int nodeCount, nodeCapacity, wordCount;
static volatile int loaded, stopReading, stopSolving;
static int difficultyLevel;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void freeTrie(void) {
	free(nodes);
	nodes = NULL;
	nodeCount = nodeCapacity = wordCount = 0;
	loaded = 0;
}

static int newNode(jchar c) {
	if (nodeCount == nodeCapacity) {
		nodeCapacity = nodeCapacity ? nodeCapacity * 2 : 4096;
		nodes = realloc(nodes, nodeCapacity * sizeof(Node));
	}
	Node *n = &nodes[nodeCount];
	n->c = c;
	n->child = n->sibling = 0;
	n->score = -1;
	return nodeCount++;
}

static int findChild(int node, jchar c) {
	int i;
	for (i = nodes[node].child; i != 0; i = nodes[i].sibling) {
		if (nodes[i].c == c) {
			return i;
		}
	}
	return 0;
}

static jchar lower(jchar c) {
	if ((c >= 'A' && c <= 'Z') || (c >= 0x410 && c <= 0x42F)) {
		return c + 0x20;
	}
	return c == 0x401 ? 0x451 : c;
}

static void addWord(const jchar *w, int len, int score) {
	int node, i;
	if (len <= 0) {
		return;
	}
	if (nodeCount == 0) {
		newNode(0);
	}
	for (node = 0, i = 0; i < len; ++i) {
		jchar c = lower(w[i]);
		int next = findChild(node, c);
		if (next == 0) {
			next = newNode(c);
			nodes[next].sibling = nodes[node].child;
			nodes[node].child = next;
		}
		node = next;
	}
	if (nodes[node].score < 0) {
		wordCount++;
	}
	nodes[node].score = score;
}

/* Decodes one UTF-8 character at *p (below end) into a UTF-16 unit. */
static jchar utf8(const unsigned char **p, const unsigned char *end) {
	const unsigned char *s = *p;
	jchar c = *s++;
	if (c >= 0xE0 && s + 1 < end) {
		c = ((c & 0x0F) << 12) | ((s[0] & 0x3F) << 6) | (s[1] & 0x3F);
		s += 2;
	} else if (c >= 0xC0 && s < end) {
		c = ((c & 0x1F) << 6) | (s[0] & 0x3F);
		s++;
	}
	*p = s;
	return c;
}

/* Alphabetical order is code order, but for the Russian letter yo, which follows ye. */
static int alphabetKey(jchar c) {
	return c == 0x451 ? 0x435 * 2 + 1 : c * 2;
}

static int compareChars(const void *a, const void *b) {
	return alphabetKey(*(const jchar *) a) - alphabetKey(*(const jchar *) b);
}

/* Collects every letter that occurs in the words, at most 256; returns how many. */
static int collectLetters(jchar *letters) {
	int count = 0, i, j;
	for (i = 1; i < nodeCount; ++i) {
		for (j = 0; j < count && letters[j] != nodes[i].c; ++j)
			;
		if (j == count && count < 256) {
			letters[count++] = nodes[i].c;
		}
	}
	return count;
}

/* Every letter that occurs in the words, in alphabetical order. */
static jcharArray alphabet(JNIEnv *env) {
	jchar letters[256];
	int count = collectLetters(letters);
	qsort(letters, count, sizeof(jchar), compareChars);
	jcharArray result = (*env)->NewCharArray(env, count);
	(*env)->SetCharArrayRegion(env, result, 0, count, letters);
	return result;
}

JNIEXPORT jint JNICALL Java_com_velvevo_balda_Solver_ReadDictionary(JNIEnv *env, jobject thiz,
		jstring path) {
	const char *name = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
	FILE *f = name ? fopen(name, "rb") : NULL;
	unsigned char *data = NULL;
	long size = 0;
	if (name) {
		(*env)->ReleaseStringUTFChars(env, path, name);
	}
	if (f) {
		fseek(f, 0, SEEK_END);
		size = ftell(f);
		fseek(f, 0, SEEK_SET);
		data = malloc(size + 1);
		size = fread(data, 1, size, f);
		data[size] = 0; /* ends the last score for atoi */
		fclose(f);
	}
	if (!data || size < 15 || memcmp(data, "DIC", 3) != 0) {
		free(data);
		return 0;
	}
	char lang[9];
	memcpy(lang, data + 3, 8);
	lang[8] = 0;
	const unsigned char *p = data + 15 + (data[11] | (data[12] << 8)), *end = data + size;

	pthread_mutex_lock(&lock);
	freeTrie();
	stopReading = 0;
	jchar word[64];
	while (p < end && !stopReading) {
		int len = 0, score = 0;
		while (p < end && *p != ' ' && *p != '\n' && *p != '\r') {
			jchar c = utf8(&p, end);
			if (len < 64) {
				word[len++] = c;
			}
		}
		if (p < end && *p == ' ') {
			score = atoi((const char *) ++p);
		}
		while (p < end && *p++ != '\n')
			;
		addWord(word, len, score);
	}
	free(data);
	int count = wordCount;
	loaded = count > 0;
	jclass cls = (*env)->GetObjectClass(env, thiz);
	(*env)->SetObjectField(env, thiz,
			(*env)->GetFieldID(env, cls, "dictLanguage", "Ljava/lang/String;"),
			(*env)->NewStringUTF(env, lang));
	(*env)->SetObjectField(env, thiz, (*env)->GetFieldID(env, cls, "symbols", "[C"),
			alphabet(env));
	pthread_mutex_unlock(&lock);
	return count;
}

JNIEXPORT void JNICALL Java_com_velvevo_balda_Solver_readDictionaryTermination(JNIEnv *env,
		jobject thiz) {
	stopReading = 1;
}

JNIEXPORT jboolean JNICALL Java_com_velvevo_balda_Solver_isDictionaryLoaded(JNIEnv *env,
		jobject thiz) {
	return loaded;
}

JNIEXPORT void JNICALL Java_com_velvevo_balda_Solver_freeMemory(JNIEnv *env, jobject thiz) {
	pthread_mutex_lock(&lock);
	freeTrie();
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_velvevo_balda_Solver_addToDictionary(JNIEnv *env, jobject thiz,
		jstring word, jint score) {
	const jchar *w = (*env)->GetStringChars(env, word, NULL);
	pthread_mutex_lock(&lock);
	addWord(w, (*env)->GetStringLength(env, word), score);
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseStringChars(env, word, w);
}

JNIEXPORT jboolean JNICALL Java_com_velvevo_balda_Solver_isInDict(JNIEnv *env, jobject thiz,
		jstring word) {
	const jchar *w = (*env)->GetStringChars(env, word, NULL);
	int len = (*env)->GetStringLength(env, word), node = 0, i;
	pthread_mutex_lock(&lock);
	for (i = 0; i < len && nodeCount > 0 && (node = findChild(node, lower(w[i]))) != 0; ++i)
		;
	jboolean found = len > 0 && i == len && nodes[node].score >= 0;
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseStringChars(env, word, w);
	return found;
}

/* Counts the five-letter words below node, spelled from w; puts them into result when given. */
static int fiveLetterWords(JNIEnv *env, int node, jchar *w, int depth, jobjectArray result,
		int count) {
	for (int n = nodes[node].child; n != 0; n = nodes[n].sibling) {
		w[depth] = nodes[n].c;
		if (depth < 4) {
			count = fiveLetterWords(env, n, w, depth + 1, result, count);
		} else if (nodes[n].score >= 0) {
			if (result) {
				jstring s = (*env)->NewString(env, w, 5);
				(*env)->SetObjectArrayElement(env, result, count, s);
				(*env)->DeleteLocalRef(env, s);
			}
			count++;
		}
	}
	return count;
}

JNIEXPORT jobjectArray JNICALL Java_com_velvevo_balda_Solver_get1stMoveWords(JNIEnv *env,
		jobject thiz) {
	jchar w[5];
	pthread_mutex_lock(&lock);
	int count = nodeCount > 0 ? fiveLetterWords(env, 0, w, 0, NULL, 0) : 0;
	jobjectArray result = (*env)->NewObjectArray(env, count,
			(*env)->FindClass(env, "java/lang/String"), NULL);
	if (count > 0) {
		fiveLetterWords(env, 0, w, 0, result, 0);
	}
	pthread_mutex_unlock(&lock);
	return result;
}

JNIEXPORT void JNICALL Java_com_velvevo_balda_Solver_setDifficultyLevel(JNIEnv *env,
		jobject thiz, jint level) {
	difficultyLevel = level;
}

JNIEXPORT void JNICALL Java_com_velvevo_balda_Solver_solveTermination(JNIEnv *env,
		jobject thiz) {
	stopSolving = 1;
}

typedef struct {
	int length;
	int path[CELLS];
	jchar text[CELLS];
} Found;

static jchar board[CELLS];
static int path[CELLS], newCell;
static char *foundNode;
static Found *found;
static int foundCount, foundCapacity;

/* The orthogonal neighbours of cell, -1 where the board ends. */
static void neighboursOf(int cell, int out[4]) {
	int x = cell % SIDE, y = cell / SIDE;
	out[0] = x > 0 ? cell - 1 : -1;
	out[1] = x < SIDE - 1 ? cell + 1 : -1;
	out[2] = y > 0 ? cell - SIDE : -1;
	out[3] = y < SIDE - 1 ? cell + SIDE : -1;
}

/* Walks from cell through filled cells; node is the trie node reached before this cell. */
static void search(int cell, int node, int depth, int usedMask) {
	int next = findChild(node, board[cell]);
	if (next == 0 || stopSolving) {
		return;
	}
	path[depth] = cell;
	usedMask |= 1 << cell;
	if ((usedMask & (1 << newCell)) && nodes[next].score >= 0
			&& nodes[next].score <= difficultyLevel && !foundNode[next]) {
		foundNode[next] = 1;
		if (foundCount == foundCapacity) {
			foundCapacity = foundCapacity ? foundCapacity * 2 : 64;
			found = realloc(found, foundCapacity * sizeof(Found));
		}
		found[foundCount].length = depth + 1;
		for (int i = 0; i <= depth; ++i) {
			found[foundCount].path[i] = path[i];
			found[foundCount].text[i] = board[path[i]];
		}
		foundCount++;
	}
	int neighbours[4];
	neighboursOf(cell, neighbours);
	for (int i = 0; i < 4; ++i) {
		int n = neighbours[i];
		if (n >= 0 && board[n] != ' ' && !(usedMask & (1 << n))) {
			search(n, next, depth + 1, usedMask);
		}
	}
}

JNIEXPORT jobjectArray JNICALL Java_com_velvevo_balda_Solver_solve(JNIEnv *env, jobject thiz,
		jcharArray field) {
	jchar letters[256];
	int i, j;
	(*env)->GetCharArrayRegion(env, field, 0, CELLS, board);
	stopSolving = 0;
	pthread_mutex_lock(&lock);
	foundCount = 0;
	foundNode = calloc(nodeCount + 1, 1);
	int letterCount = collectLetters(letters);
	for (newCell = 0; newCell < CELLS && nodeCount > 0 && !stopSolving; ++newCell) {
		int neighbours[4], touchesLetter = 0;
		neighboursOf(newCell, neighbours);
		for (i = 0; i < 4; ++i) {
			touchesLetter |= neighbours[i] >= 0 && board[neighbours[i]] != ' ';
		}
		if (board[newCell] != ' ' || !touchesLetter) {
			continue;
		}
		for (j = 0; j < letterCount; ++j) {
			board[newCell] = letters[j];
			for (i = 0; i < CELLS; ++i) {
				if (board[i] != ' ') {
					search(i, 0, 0, 0);
				}
			}
		}
		board[newCell] = ' ';
	}

	jclass wordClass = (*env)->FindClass(env, "com/velvevo/balda/Word");
	jmethodID init = (*env)->GetMethodID(env, wordClass, "<init>", "(Ljava/lang/String;[I)V");
	jobjectArray result = (*env)->NewObjectArray(env, foundCount, wordClass, NULL);
	int index = 0;
	/* Longest first; words of one length keep the order they were found in. */
	for (int length = CELLS; length > 0; --length) {
		for (i = 0; i < foundCount; ++i) {
			Found *f = &found[i];
			if (f->length != length) {
				continue;
			}
			jint xy[CELLS * 2];
			for (j = 0; j < length; ++j) {
				xy[j * 2] = f->path[j] % SIDE;
				xy[j * 2 + 1] = f->path[j] / SIDE;
			}
			jstring s = (*env)->NewString(env, f->text, length);
			jintArray coords = (*env)->NewIntArray(env, length * 2);
			(*env)->SetIntArrayRegion(env, coords, 0, length * 2, xy);
			jobject w = (*env)->NewObject(env, wordClass, init, s, coords);
			(*env)->SetObjectArrayElement(env, result, index++, w);
			(*env)->DeleteLocalRef(env, w);
			(*env)->DeleteLocalRef(env, coords);
			(*env)->DeleteLocalRef(env, s);
		}
	}
	free(foundNode);
	pthread_mutex_unlock(&lock);
	return result;
}
