// Stand-in for Realm's RealmQuery: conditions joined left to right, AND unless or() comes between.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final Realm.Store store;
    private final Class<E> clazz;
    private Predicate<E> condition;
    private boolean nextIsOr;
    private Comparator<E> order;
    private long limit = Long.MAX_VALUE;

    RealmQuery(Realm.Store store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    private RealmQuery<E> add(String field, Predicate<Object> test) {
        Predicate<E> next = e -> test.test(Realm.get(e, field));
        condition = condition == null ? next : nextIsOr ? condition.or(next) : condition.and(next);
        nextIsOr = false;
        return this;
    }

    public RealmQuery<E> equalTo(String field, Object value) {
        return add(field, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> contains(String field, String value, Case casing) {
        return add(field, v -> {
            if (v == null) return false;
            return casing == Case.INSENSITIVE
                    ? v.toString().toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT))
                    : v.toString().contains(value);
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> lessThanOrEqualTo(String field, Comparable value) {
        return add(field, v -> v != null && ((Comparable) v).compareTo(value) <= 0);
    }

    public RealmQuery<E> or() {
        nextIsOr = true;
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String field, Sort sort) {
        Comparator<E> byField = Comparator.comparing(e -> (Comparable) Realm.get(e, field),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        order = sort == Sort.DESCENDING ? byField.reversed() : byField;
        return this;
    }

    /**
     * A limit of zero gives empty results here, and a negative one fails when the list is cut,
     * unlike Realm, which throws IllegalArgumentException for any limit below 1.
     */
    public RealmQuery<E> limit(long limit) {
        this.limit = limit;
        return this;
    }

    /**
     * Results are a fixed list taken at this call, unlike Realm, whose RealmResults update live as
     * the stored objects change.
     */
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E e : store.all(clazz)) {
            if (condition == null || condition.test(e)) found.add(e);
        }
        if (order != null) found.sort(order);
        if (found.size() > limit) found = found.subList(0, (int) limit);
        return new RealmResults<>(found);
    }

    public E findFirst() {
        RealmResults<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }
}
