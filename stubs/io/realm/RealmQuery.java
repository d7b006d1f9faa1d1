/*
 * Stand-in for the Realm Java database (io.realm), whose native library does not load on the JVM.
 * An in-memory store with only the members this app calls; written from the app's callers.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * A query over one class's stored objects (or a list's items). Fields are named by their Java field
 * name, links by a dotted path such as "alert.pk". Conditions are ANDed; sort and limit apply in the
 * order they were called.
 */
public class RealmQuery<E> {

    interface Source<E> {
        List<E> items();
    }

    private interface Condition {
        boolean test(Object value);
    }

    private interface Step<E> {
        List<E> apply(List<E> items);
    }

    private final Source<E> source;
    private final List<String> fields = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();
    private final List<Step<E>> steps = new ArrayList<>();

    RealmQuery(Source<E> source) {
        this.source = source;
    }

    private RealmQuery<E> where(String fieldName, Condition condition) {
        fields.add(fieldName);
        conditions.add(condition);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, final String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, final String value, final Case casing) {
        return where(fieldName, new Condition() {
            @Override
            public boolean test(Object v) {
                if (v == null || value == null) return v == null && value == null;
                return casing == Case.INSENSITIVE ? v.toString().equalsIgnoreCase(value) : v.toString().equals(value);
            }
        });
    }

    public RealmQuery<E> equalTo(String fieldName, final Long value) {
        return where(fieldName, new Condition() {
            @Override
            public boolean test(Object v) {
                if (v == null || value == null) return v == null && value == null;
                // Any Number field matches here when its long value equals the query value, so a
                // double field holding 2.7 matches 2, whereas Realm throws an
                // IllegalArgumentException when a Long query names a field that is not of an
                // integer type.
                return v instanceof Number && ((Number) v).longValue() == value;
            }
        });
    }

    public RealmQuery<E> equalTo(String fieldName, final Boolean value) {
        return where(fieldName, new Condition() {
            @Override
            public boolean test(Object v) {
                return v == null ? value == null : v.equals(value);
            }
        });
    }

    public RealmQuery<E> greaterThan(String fieldName, final Date value) {
        return where(fieldName, new Condition() {
            @Override
            public boolean test(Object v) {
                return v instanceof Date && value != null && ((Date) v).after(value);
            }
        });
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(final String fieldName, final Sort sortOrder) {
        steps.add(new Step<E>() {
            @Override
            public List<E> apply(List<E> items) {
                List<E> sorted = new ArrayList<>(items);
                Collections.sort(sorted, new Comparator<E>() {
                    @Override
                    @SuppressWarnings({"unchecked", "rawtypes"})
                    public int compare(E a, E b) {
                        Object va = path(a, fieldName);
                        Object vb = path(b, fieldName);
                        int c;
                        if (va == null || vb == null) {
                            c = va == null ? (vb == null ? 0 : -1) : 1;
                        } else {
                            c = ((Comparable) va).compareTo(vb);
                        }
                        return sortOrder == Sort.DESCENDING ? -c : c;
                    }
                });
                return sorted;
            }
        });
        return this;
    }

    public RealmQuery<E> limit(final long limit) {
        steps.add(new Step<E>() {
            @Override
            public List<E> apply(List<E> items) {
                // A limit below 1 is not checked in this stub: 0 gives an empty list and a
                // negative value makes subList throw, whereas Realm rejects any limit below 1 with
                // an IllegalArgumentException when limit is called.
                return items.size() <= limit ? items : new ArrayList<>(items.subList(0, (int) limit));
            }
        });
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    /**
     * Same as findAll: the in-memory store answers at once, so the results are already loaded.
     */
    public RealmResults<E> findAllAsync() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> items = run();
        return items.isEmpty() ? null : items.get(0);
    }

    List<E> run() {
        List<E> result = new ArrayList<>();
        for (E item : source.items()) {
            if (item instanceof RealmObject && !((RealmObject) item).isValid()) continue;
            boolean ok = true;
            for (int i = 0; i < conditions.size() && ok; i++) {
                ok = conditions.get(i).test(path(item, fields.get(i)));
            }
            if (ok) result.add(item);
        }
        for (Step<E> step : steps) {
            result = step.apply(result);
        }
        return result;
    }

    /**
     * The value at a dotted field path; null when a link on the way is null or a field is missing.
     */
    static Object path(Object object, String fieldPath) {
        Object current = object;
        for (String name : fieldPath.split("\\.")) {
            if (current == null) return null;
            Field field = null;
            for (Field f : Realm.fields(current.getClass())) {
                if (f.getName().equals(name)) {
                    field = f;
                    break;
                }
            }
            if (field == null) {
                throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + current.getClass().getSimpleName());
            }
            current = Realm.value(field, current);
        }
        return current;
    }
}
