/*
 * Serves contacts queries in tests from four tables kept as lists of Object rows. query() picks a
 * table by the URI's first path segment and turns any further segments into a condition joined to
 * the caller's selection. The combined text is evaluated for each row by the Where parser, and
 * matching rows are copied into a MatrixCursor in projection order. register() creates the
 * provider under the com.android.contacts authority and loads a small fixed data set. setValue
 * lets a test change a data value later, while the write methods leave the rows as they are.
 */
package com.torlatra.awidget.parts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test helper: a "com.android.contacts" provider answering from seed rows. Selections of the forms
 * the code writes (col = value, col == value, col in (..), and, or, parentheses, ? args) are
 * evaluated on the rows.
 */
public class SeededContacts extends ContentProvider {
    /**
     * Mimetypes of the seeded data rows; query also uses PHONE and EMAIL for the data/phones path
     * and for other data/ paths.
     */
    static final String PHONE = "vnd.android.cursor.item/phone_v2", EMAIL = "vnd.android.cursor.item/email_v2",
            IM = "vnd.android.cursor.item/im", WEB = "vnd.android.cursor.item/website",
            POSTAL = "vnd.android.cursor.item/postal-address_v2", MEMBER = "vnd.android.cursor.item/group_membership";
    /**
     * Column orders of the four tables. Every seeded row holds its values at these positions, and
     * cells are looked up by a name's index here.
     */
    static final String[] CONTACTS = {"_id", "display_name", "lookup", "photo_id"};
    static final String[] DATA = {"_id", "contact_id", "mimetype", "data1", "data2", "data5"};
    static final String[] RAW = {"_id", "contact_id", "account_name", "account_type", "deleted"};
    static final String[] GROUPS = {"_id", "title", "deleted"};

    /**
     * Public and mutable, so a test can add or change rows after register.
     */
    public final List<Object[]> contacts = new ArrayList<>(), data = new ArrayList<>(),
            raw = new ArrayList<>(), groups = new ArrayList<>();

    /**
     * Anna (1): two phones, email, IM, website, address; in "My Contacts" of two accounts.
     * Bert (2): one phone, in "Friends". Carl (3): no data. Group 104 is deleted.
     */
    public static SeededContacts register() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.android.contacts";
        // Built through Robolectric with the authority set, so content resolvers in the test reach
        // this instance.
        SeededContacts p = Robolectric.buildContentProvider(SeededContacts.class).create(info).get();
        p.contacts.addAll(Arrays.asList(new Object[]{1, "Anna Berg", "la", null},
                new Object[]{2, "Bert Cole", "lb", null}, new Object[]{3, "Carl Dahl", "lc", null}));
        // Group membership rows keep the group id as text in data1: Anna in 101, Carl in 103 and
        // Bert in 102.
        p.data.addAll(Arrays.asList(new Object[]{11, 1, PHONE, "+111", 2, null},
                new Object[]{12, 1, PHONE, "+112", 1, null}, new Object[]{13, 1, EMAIL, "anna@x.org", 1, null},
                new Object[]{14, 1, IM, "anna_im", null, 5}, new Object[]{15, 1, WEB, "http://anna.org", null, null},
                new Object[]{16, 1, POSTAL, "1 Main St", null, null}, new Object[]{21, 2, PHONE, "+221", 2, null},
                new Object[]{31, 1, MEMBER, "101", null, null}, new Object[]{32, 3, MEMBER, "103", null, null},
                new Object[]{33, 2, MEMBER, "102", null, null}));
        // Anna and Carl belong to a@home and Bert to b@work, which is what the account filter
        // splits on.
        p.raw.addAll(Arrays.asList(new Object[]{1, 1, "a@home", "g", 0}, new Object[]{2, 2, "b@work", "g", 0},
                new Object[]{3, 3, "a@home", "g", 0}));
        // Groups 101 and 103 share one title, and 104 is marked deleted.
        p.groups.addAll(Arrays.asList(new Object[]{101, "System Group: My Contacts", 0},
                new Object[]{102, "Friends", 0}, new Object[]{103, "System Group: My Contacts", 0},
                new Object[]{104, "Old", 1}));
        return p;
    }

    /** Sets the value (data1) of a data row, as an edit of the contact would. */
    public void setValue(int dataId, String value) {
        // Matches on _id with equals on boxed values, so the seeded ids must stay Integers. An id
        // with no row changes nothing.
        for (Object[] row : data) {
            if (row[0].equals(dataId)) row[3] = value;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String[] columns;
        List<Object[]> rows;
        String where = selection;
        switch (path.get(0)) {
            case "contacts":
                columns = CONTACTS;
                rows = contacts;
                // contacts/lookup/<key>/... filters by lookup key; any other path of three or more
                // segments, such as a photo path, gets no rows; contacts/<id> filters by _id.
                if (path.size() > 2 && path.get(1).equals("lookup")) {
                    where = and(where, "lookup = '" + path.get(2) + "'");
                } else if (path.size() > 2) {
                    rows = new ArrayList<>(); // no photos
                } else if (path.size() > 1) {
                    where = and(where, "_id = " + path.get(1));
                }
                break;
            case "data":
                columns = DATA;
                rows = data;
                // data/phones keeps phone rows; any other second segment keeps email rows.
                if (path.size() > 1) {
                    where = and(where, "mimetype = '" + (path.get(1).equals("phones") ? PHONE : EMAIL) + "'");
                }
                break;
            case "raw_contacts":
                columns = RAW;
                rows = raw;
                break;
            // Any other first segment is answered from the groups table.
            default:
                columns = GROUPS;
                rows = groups;
        }
        // A null projection returns every column of the table.
        String[] shown = projection == null ? columns : projection;
        MatrixCursor cursor = new MatrixCursor(shown);
        for (Object[] row : rows) {
            // A fresh Where is made for each row because it keeps its parse position and argument
            // index. A null selection keeps every row.
            if (where == null || new Where(where, args, columns, row).expr()) {
                Object[] out = new Object[shown.length];
                // Copies cells in projection order. Each projected name must be a column of the
                // table, since its index is used directly.
                for (int i = 0; i < shown.length; i++) out[i] = row[Arrays.asList(columns).indexOf(shown[i])];
                cursor.addRow(out);
            }
        }
        return cursor;
    }

    private static String and(String a, String b) {
        // Parenthesising the caller's selection keeps its or from binding to the added condition:
        // "a or b" with x becomes (a or b) and x.
        return a == null ? b : "(" + a + ") and " + b;
    }

    /** Recursive descent over the selection's tokens for one row. */
    private static final class Where {
        /**
         * A token is ==, one of = ( ) , ?, a quoted string with '' as an escaped quote, or a word
         * of letters, digits, dots, plus and minus signs. The == alternative is tried before =,
         * and characters that match no alternative are passed over by find.
         */
        private static final Pattern TOKEN = Pattern.compile("\\s*(==|[=(),?]|'(?:[^']|'')*'|[\\w.+-]+)");
        private final List<String> tokens = new ArrayList<>();
        private final String[] args, columns;
        private final Object[] row;
        /**
         * pos is the next token to read and arg the next ? argument; both only move forward.
         */
        private int pos, arg;

        Where(String where, String[] args, String[] columns, Object[] row) {
            Matcher m = TOKEN.matcher(where);
            while (m.find()) tokens.add(m.group(1));
            this.args = args;
            this.columns = columns;
            this.row = row;
        }

        /**
         * Lowest precedence: terms joined by or.
         */
        boolean expr() {
            boolean v = term();
            while (pos < tokens.size() && tokens.get(pos).equalsIgnoreCase("or")) {
                pos++;
                // |= evaluates the next term even when v is already true, so pos moves past its
                // tokens; a short-circuit || would leave them unread.
                v |= term();
            }
            return v;
        }

        /**
         * and binds tighter than or, so "a or b and c" reads as a or (b and c).
         */
        private boolean term() {
            boolean v = atom();
            while (pos < tokens.size() && tokens.get(pos).equalsIgnoreCase("and")) {
                pos++;
                // As in expr, &= still parses the atom when v is already false.
                v &= atom();
            }
            return v;
        }

        private boolean atom() {
            String t = tokens.get(pos++);
            // A parenthesis parses a whole expression, and pos++ then skips the closing one.
            if (t.equals("(")) {
                boolean v = expr();
                pos++;
                return v;
            }
            // The operator token is read, but only in is told apart; =, == or any other token
            // counts as equality.
            String left = cell(t), op = tokens.get(pos++);
            if (op.equalsIgnoreCase("in")) {
                boolean v = false;
                // pos++ skips the opening parenthesis. Each pass reads one value and jumps over
                // the comma or ) after it, and the loop stops once the token just passed is ). For
                // x in ( 1 , 2 ), values 1 and 2 are compared and pos ends just after ).
                for (pos++; !tokens.get(pos - 1).equals(")"); pos += 2) v |= value(tokens.get(pos)).equals(left);
                return v;
            }
            // Compared as strings, so a stored 3 matches '3', a bare 3 or a ? bound to "3". A null
            // cell reads as "null".
            return value(tokens.get(pos++)).equals(left);
        }

        private String cell(String token) {
            int i = Arrays.asList(columns).indexOf(token);
            // A token that names no column is returned as it is, so bare numbers act as literals.
            return i < 0 ? token : String.valueOf(row[i]);
        }

        private String value(String token) {
            // ? takes arguments in the order they occur in the selection.
            if (token.equals("?")) return args[arg++];
            // Strips the outer quotes and turns each '' into '.
            if (token.startsWith("'")) return token.substring(1, token.length() - 1).replace("''", "'");
            return cell(token);
        }
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    /**
     * Writes are not applied; tests change data through the public lists or setValue.
     */
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
