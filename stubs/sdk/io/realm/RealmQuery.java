// Stand-in for io.realm.RealmQuery (Realm Java 4.x): filters (equalTo) and sort over the objects a Realm
// stores (see Realm.java); field names are checked against the model class as Realm does.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmModel> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> filterFields = new ArrayList<>();
    private final List<Object> filterValues = new ArrayList<>();
    private Field sortField;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field = RealmStore.field(clazz, fieldName);
        if (field.getType() != String.class) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was STRING, expected "
                    + field.getType().getSimpleName().toUpperCase() + ".");
        }
        filterFields.add(field);
        filterValues.add(value);
        return this;
    }

    /** Ascending order of the field; null values first. */
    public RealmQuery<E> sort(String fieldName) {
        Field field = RealmStore.field(clazz, fieldName);
        Class<?> type = field.getType();
        if (!type.isPrimitive() && !Comparable.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException("Field '" + fieldName + "' cannot be sorted.");
        }
        sortField = field;
        return this;
    }

    public RealmResults<E> findAll() {
        // A fixed list of what matched now; Realm's RealmResults update live as the stored data
        // changes.
        return new RealmResults<>(run());
    }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    @SuppressWarnings("unchecked")
    private List<E> run() {
        realm.checkIfValid();
        List<E> result = new ArrayList<>();
        for (RealmModel row : realm.store.all(clazz)) {
            boolean match = true;
            for (int i = 0; i < filterFields.size() && match; i++) {
                Object value = RealmStore.get(filterFields.get(i), row);
                Object wanted = filterValues.get(i);
                match = wanted == null ? value == null : wanted.equals(value);
            }
            if (match) result.add((E) row);
        }
        if (sortField != null) {
            final Field field = sortField;
            Collections.sort(result, new Comparator<E>() {
                @Override
                @SuppressWarnings({"rawtypes", "unchecked"})
                public int compare(E a, E b) {
                    Comparable x = (Comparable) RealmStore.get(field, a);
                    Comparable y = (Comparable) RealmStore.get(field, b);
                    if (x == null) return y == null ? 0 : -1;
                    if (y == null) return 1;
                    return x.compareTo(y);
                }
            });
        }
        return result;
    }
}
