/*
 * Generic JPA service: plain CRUD goes through the injected Spring Data dao, while list, page and
 * single-row queries are built with the Criteria API so they can carry the Hibernate cacheable
 * hint. Each params entry flows through toSpecification into toPredicate, which splits the key
 * into operator and property path, resolves the path through left joins, converts the texts to the
 * property's declared type and builds one predicate. All predicates are ANDed with a filter hiding
 * soft-deleted rows when the entity maps hasDeleted. The entity class comes from the concrete
 * subclass's generic arguments.
 */
package com.cyvotra.common.base.service.impl;

import com.cyvotra.common.base.dao.BaseDao;
import com.cyvotra.common.base.domain.AbstractIdDomain;
import com.cyvotra.common.base.service.BaseService;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.util.MyDateUtils;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.metamodel.Attribute;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.GenericTypeResolver;
import org.springframework.core.ResolvableType;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.query.QueryUtils;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ReflectionUtils;

/**
 * 通用服务实现。
 * <p>
 * 查询条件 Map 的键为 {@code OP_path[_Type]}，值为参数数组，例如 {@code EQ_store.id_Integer}、
 * {@code LIKE_name_String}、{@code NULL_parentId_Integer}。OP 为 EQ、NE、LIKE、GT、LT、GTE、LTE、IN、NULL、NOTNULL；
 * 值按实体属性的真实类型转换，Type 仅作说明。带点的路径左连接关联实体。逻辑删除的记录不查出。
 */
@Transactional(readOnly = true)
public abstract class BaseServiceImpl<T, ID extends Serializable> implements BaseService<T, ID> {

	/**
	 * Property name used both when writing a soft delete and when filtering; it must match the
	 * AbstractIdDomain field.
	 */
	private static final String HAS_DELETED = "hasDeleted";

	/**
	 * Suffixes recognised as type hints and stripped from the key; conversion still uses the
	 * property's real type.
	 */
	private static final List<String> TYPES = Arrays.asList("String", "Integer", "Long", "Short", "Double", "Float",
			"BigDecimal", "Boolean", "Date");

	@Autowired
	protected BaseDao<T, ID> dao;

	@PersistenceContext
	protected EntityManager em;

	@SuppressWarnings("unchecked")
	protected Class<T> getEntityClass() {
		// Resolved by reflection on each call; index 0 is T as bound by the concrete subclass.
		return (Class<T>) GenericTypeResolver.resolveTypeArguments(getClass(), BaseServiceImpl.class)[0];
	}

	/** 请求里只带 id 的关联实体的 id，空为空列表 */
	protected static <X extends AbstractIdDomain<Integer>> List<Integer> ids(List<X> beans) {
		List<Integer> ids = new ArrayList<>();
		if (beans != null) {
			beans.forEach(bean -> ids.add(bean.getId()));
		}
		return ids;
	}

	@Override
	public T get(ID id) {
		return findById(id);
	}

	@Override
	public T findById(ID id) {
		// A null id short-circuits to null, since Spring Data's findById rejects a null id with
		// IllegalArgumentException.
		return id == null ? null : dao.findById(id).orElse(null);
	}

	@Override
	public List<T> findAllById(List<ID> ids) {
		return dao.findAllById(ids);
	}

	@Override
	@Transactional
	public T save(T bean) {
		return dao.save(bean);
	}

	/** 修改：bean 为表单时，它没带（为空）的属性取已保存记录的值 */
	@Override
	@Transactional
	@SuppressWarnings("unchecked")
	public T update(T bean) {
		// The id is read through PersistenceUnitUtil, so any id field name works; a bean with no
		// id finds nothing and is saved as new.
		T saved = findById((ID) em.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(bean));
		// Skipped when bean is the managed instance itself. Otherwise only bean's null properties
		// take saved values, e.g. a form with name "A" and sortNum null over a row with sortNum 3
		// saves name "A", sortNum 3. So update can never clear a property to null.
		if (saved != null && saved != bean) {
			BeanUtils.copyProperties(saved, bean, propertyNames(bean, false));
		}
		return dao.save(bean);
	}

	/** bean 中值为空（nulls 为 true）或不为空的属性名 */
	protected static String[] propertyNames(Object bean, boolean nulls) {
		BeanWrapperImpl wrapper = new BeanWrapperImpl(bean);
		List<String> names = new ArrayList<>();
		for (PropertyDescriptor pd : wrapper.getPropertyDescriptors()) {
			// Keeps a property when its nullness equals the flag; read-only properties such as
			// class are included too.
			if ((wrapper.getPropertyValue(pd.getName()) == null) == nulls) {
				names.add(pd.getName());
			}
		}
		return names.toArray(new String[0]);
	}

	@Override
	@Transactional
	public void batchUpdate(List<T> beans) {
		dao.saveAll(beans);
	}

	@Override
	@Transactional
	public void delete(T bean) {
		dao.delete(bean);
	}

	@Override
	@Transactional
	public void delete(ID[] ids) {
		// Ids with no row are skipped silently; the entity must have a writable hasDeleted
		// property or BeanWrapper throws.
		for (T bean : dao.findAllById(Arrays.asList(ids))) {
			new BeanWrapperImpl(bean).setPropertyValue(HAS_DELETED, true);
			dao.save(bean);
		}
	}

	@Override
	@Transactional
	public void physicalDelete(ID[] ids) {
		// Rows are loaded first, so unknown ids are ignored rather than failing the delete.
		dao.deleteAll(dao.findAllById(Arrays.asList(ids)));
	}

	@Override
	public Page<T> getPage(Map<String, String[]> params, Pageable pageable, boolean cacheable) {
		Specification<T> spec = toSpecification(params);
		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaQuery<Long> countQuery = cb.createQuery(Long.class);
		Root<T> countRoot = countQuery.from(getEntityClass());
		// The predicate must be built before isDistinct is read, because path joins on a
		// collection switch the query to distinct, and the count then uses countDistinct to match
		// the deduplicated rows.
		Predicate countWhere = spec.toPredicate(countRoot, countQuery, cb);
		countQuery.select(countQuery.isDistinct() ? cb.countDistinct(countRoot) : cb.count(countRoot)).where(countWhere);
		long total = hint(em.createQuery(countQuery), cacheable).getSingleResult();
		// A zero total skips the content query. The offset is cast to int, e.g. page 2 of size 10
		// gives offset 20.
		List<T> content = total == 0 ? Collections.emptyList()
				: query(spec, pageable.getSort(), (int) pageable.getOffset(), pageable.getPageSize(), cacheable);
		return new PageImpl<>(content, pageable, total);
	}

	@Override
	public List<T> getList(Map<String, String[]> params, Paginable paginable, boolean cacheable) {
		if (paginable == null) {
			// A null paginable means first row 0 and max 0, which query treats as no limit and no
			// ordering.
			return query(toSpecification(params), Sort.unsorted(), 0, 0, cacheable);
		}
		return query(toSpecification(params), paginable.getSort(), paginable.getFirstResult(),
				paginable.getMaxResults(), cacheable);
	}

	@Override
	public T findOne(Map<String, String[]> params, boolean cacheable) {
		// Limited to one row with no ordering, so which match comes back is left to the database.
		List<T> list = query(toSpecification(params), Sort.unsorted(), 0, 1, cacheable);
		return list.isEmpty() ? null : list.get(0);
	}

	/** 唯一性校验：没有符合条件的记录，或只有 id 为 excludeId 的那条时为 true */
	protected boolean isFree(Map<String, String[]> params, Object excludeId) {
		// Ignores paging and cache; allMatch is true on an empty result. Example: checking a name
		// while editing id 7 passes if the only match is 7 and fails if row 9 matches; with a null
		// excludeId any match fails.
		return getList(params, null, false).stream().allMatch(bean -> Objects.equals(
				em.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(bean), excludeId));
	}

	@Override
	public Long count(Map<String, String[]> params) {
		// Counts through the dao, so this path never carries the cacheable hint.
		return dao.count(toSpecification(params));
	}

	private List<T> query(Specification<T> spec, Sort sort, int first, int max, boolean cacheable) {
		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaQuery<T> cq = cb.createQuery(getEntityClass());
		Root<T> root = cq.from(getEntityClass());
		cq.select(root).where(spec.toPredicate(root, cq, cb));
		if (sort != null && sort.isSorted()) {
			// QueryUtils.toOrders maps each sort property name to a path on this root.
			cq.orderBy(QueryUtils.toOrders(sort, root, cb));
		}
		TypedQuery<T> q = hint(em.createQuery(cq), cacheable);
		q.setFirstResult(first);
		// Zero or a negative max leaves the result unbounded.
		if (max > 0) {
			q.setMaxResults(max);
		}
		return q.getResultList();
	}

	private <X> TypedQuery<X> hint(TypedQuery<X> q, boolean cacheable) {
		// Hibernate's query-cache hint; it matters only when Hibernate's query cache is enabled.
		return q.setHint("org.hibernate.cacheable", cacheable);
	}

	/** 把查询条件转为 Specification */
	protected Specification<T> toSpecification(Map<String, String[]> params) {
		// Evaluated each time a query is built, so getPage's count and content queries each get
		// predicates on their own root.
		return (root, query, cb) -> {
			List<Predicate> predicates = new ArrayList<>();
			if (params != null) {
				for (Map.Entry<String, String[]> entry : params.entrySet()) {
					Predicate p = toPredicate(entry.getKey(), entry.getValue(), root, query, cb);
					// A null predicate means the entry had no usable value and adds no condition.
					if (p != null) {
						predicates.add(p);
					}
				}
			}
			if (hasAttribute(root, HAS_DELETED)) {
				Path<Boolean> deleted = root.get(HAS_DELETED);
				// Rows with a null flag count as not deleted, matching rows saved before
				// prePersist set a default.
				predicates.add(cb.or(cb.isNull(deleted), cb.isFalse(deleted)));
			}
			// An empty predicate array yields a conjunction, which matches every row.
			return cb.and(predicates.toArray(new Predicate[0]));
		};
	}

	private boolean hasAttribute(Root<T> root, String name) {
		// getAttributes includes attributes inherited from mapped superclasses, so the
		// AbstractIdDomain field is found.
		return root.getModel().getAttributes().stream().anyMatch(a -> a.getName().equals(name));
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Predicate toPredicate(String key, String[] values, Root<T> root, CriteriaQuery<?> query,
			CriteriaBuilder cb) {
		String[] parts = key.split("_");
		String op = parts[0];
		// Trace: "EQ_store.id_Integer" gives [EQ, store.id, Integer]; the last part is a known
		// type and there are more than two parts, so the path is "store.id". "LIKE_user_name"
		// keeps the path "user_name", because "name" is not a type.
		int end = parts.length > 2 && TYPES.contains(parts[parts.length - 1]) ? parts.length - 1 : parts.length;
		String fieldPath = String.join("_", Arrays.copyOfRange(parts, 1, end));
		// The path, and any joins it adds, is built before the values are checked, so even an
		// entry with blank values still joins.
		Path path = path(root, fieldPath, query);
		// NULL and NOTNULL ignore the values completely.
		if ("NULL".equals(op)) {
			return cb.isNull(path);
		}
		if ("NOTNULL".equals(op)) {
			return cb.isNotNull(path);
		}
		List<String> texts = new ArrayList<>();
		if (values != null) {
			for (String value : values) {
				if (StringUtils.isNotBlank(value)) {
					// Blank values are dropped; IN also splits on commas, e.g. ["1,2", "", "3"]
					// gives [1, 2, 3].
					texts.addAll("IN".equals(op) ? Arrays.asList(value.split(",")) : Collections.singletonList(value));
				}
			}
		}
		if (texts.isEmpty()) {
			// An entry whose values are all blank adds no condition, so an empty form field does
			// not filter.
			return null;
		}
		Class<?> type = attributeType(path);
		if ("LIKE".equals(op)) {
			// Only the first value is used, wrapped for a contains match; % and _ in the input
			// still act as wildcards.
			return cb.like(path.as(String.class), "%" + texts.get(0).trim() + "%");
		}
		if ("IN".equals(op)) {
			CriteriaBuilder.In in = cb.in(path);
			for (String text : texts) {
				// Each element is trimmed before conversion, so "1, 2" works.
				in.value(convert(text.trim(), type, false));
			}
			return in;
		}
		// Only the first value is used, and only LTE asks for the end-of-day upper bound. Every
		// type convert returns is Comparable.
		Comparable value = (Comparable) convert(texts.get(0).trim(), type, "LTE".equals(op));
		switch (op) {
		case "EQ":
			return cb.equal(path, value);
		case "NE":
			return cb.notEqual(path, value);
		case "GT":
			return cb.greaterThan(path, value);
		case "LT":
			return cb.lessThan(path, value);
		case "GTE":
			return cb.greaterThanOrEqualTo(path, value);
		case "LTE":
			return cb.lessThanOrEqualTo(path, value);
		default:
			// Reached only with a usable value; an unknown operator whose values are all blank
			// returns null earlier and is ignored silently.
			throw new IllegalArgumentException("unknown operator " + op + " in " + key);
		}
	}

	/** 属性的真实类型，泛型父类中的属性（如 id）按实体类解析 */
	private Class<?> attributeType(Path<?> path) {
		Class<?> owner = path.getParentPath().getJavaType();
		Field field = ReflectionUtils.findField(owner, ((Attribute<?, ?>) path.getModel()).getName());
		// ReflectionUtils searches superclasses, and ResolvableType binds a generic field against
		// the owner, e.g. the field of type ID resolves to Integer for an entity extending
		// AbstractIdDomain<Integer>; otherwise the path's own type is used.
		return field == null ? path.getJavaType() : ResolvableType.forField(field, owner).resolve(path.getJavaType());
	}

	/** 带点的路径左连接关联，集合关联时去重 */
	private Path<?> path(Root<T> root, String fieldPath, CriteriaQuery<?> query) {
		String[] names = fieldPath.split("\\.");
		From<?, ?> from = root;
		for (int i = 0; i < names.length - 1; i++) {
			Join<?, ?> join = findJoin(from, names[i]);
			if (join == null) {
				// Existing joins are reused, so two keys on the same association share one join.
				// Example: "store.owner.name" joins store, then owner, then reads name.
				join = from.join(names[i], JoinType.LEFT);
			}
			if (join.getAttribute().isCollection()) {
				// A collection join can repeat root rows, so the query is made distinct.
				query.distinct(true);
			}
			from = join;
		}
		return from.get(names[names.length - 1]);
	}

	private Join<?, ?> findJoin(From<?, ?> from, String name) {
		// Looks only at joins made directly from this From, not deeper ones.
		for (Join<?, ?> join : from.getJoins()) {
			if (join.getAttribute().getName().equals(name)) {
				return join;
			}
		}
		return null;
	}

	/** 按属性类型转换参数值；日期上界只给到日时取当天结束 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected static Object convert(String text, Class<?> type, boolean upperBound) {
		// Matches exact classes, wrapper or primitive; bad numbers throw NumberFormatException,
		// Boolean is true only for "true" ignoring case, and unlisted types get the raw text.
		if (type == String.class) {
			return text;
		} else if (type == Integer.class || type == int.class) {
			return Integer.valueOf(text);
		} else if (type == Long.class || type == long.class) {
			return Long.valueOf(text);
		} else if (type == Short.class || type == short.class) {
			return Short.valueOf(text);
		} else if (type == Double.class || type == double.class) {
			return Double.valueOf(text);
		} else if (type == Float.class || type == float.class) {
			return Float.valueOf(text);
		} else if (type == BigDecimal.class) {
			return new BigDecimal(text);
		} else if (type == Boolean.class || type == boolean.class) {
			return Boolean.valueOf(text);
		} else if (Date.class.isAssignableFrom(type)) {
			Date date = MyDateUtils.parseDate(text);
			// A ten-character text used as an LTE bound is moved to getSpecficDateEnd with offset
			// 0, so the whole day is included; longer texts and other operators keep the parsed
			// value.
			return upperBound && text.length() == 10 ? MyDateUtils.getSpecficDateEnd(date, 0) : date;
		} else if (type.isEnum()) {
			// The text must equal a constant's name exactly, or Enum.valueOf throws
			// IllegalArgumentException.
			return Enum.valueOf((Class<Enum>) type, text);
		}
		return text;
	}
}
