/*
 * Keeps a file-system Lucene index of products in step with the database. Every change goes
 * through write, which opens the directory and an IndexWriter, runs one unit of work and commits,
 * one caller at a time; error wraps IOExceptions into a GlobalException everywhere except
 * updateDocument. Documents are keyed by a stored, untokenized id term, so updateDocument replaces
 * instead of duplicating, and toLucene and document turn a Product into those fields.
 */
package com.cyvotra.product.service.impl;

import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.exception.SystemExceptionEnum;
import com.cyvotra.product.dao.ProductDao;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.dto.ProductLucene;
import com.cyvotra.product.service.ProductLuceneService;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.criteria.Predicate;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProductLuceneServiceImpl implements ProductLuceneService {

	@Value("${product.index.path}")
	private String indexPath;

	@Autowired
	private ProductDao productDao;

	/**
	 * One unit of index work run against the writer that write opens; an IOException it throws
	 * reaches write's caller.
	 */
	private interface IndexWork {
		void run(IndexWriter writer) throws IOException;
	}

	/** 每次操作打开索引、写入并提交 */
	private synchronized void write(IndexWork work) throws IOException {
		// Synchronized because Lucene lets only one IndexWriter hold a directory's write lock at a
		// time, so a second concurrent writer would fail to get it. Commit runs only when the work
		// returns normally; the writer and directory are closed either way.
		try (Directory directory = FSDirectory.open(Paths.get(indexPath));
				IndexWriter writer = new IndexWriter(directory, new IndexWriterConfig(new StandardAnalyzer()))) {
			work.run(writer);
			writer.commit();
		}
	}

	/**
	 * Wraps an index IOException as a SYSTEM_ERROR GlobalException, keeping it as the cause.
	 */
	private GlobalException error(IOException e) {
		GlobalException exception = new GlobalException(SystemExceptionEnum.SYSTEM_ERROR);
		exception.initCause(e);
		return exception;
	}

	@Override
	@Transactional(readOnly = true)
	public void resetIndex(Integer ctgId, Integer storeId) throws GlobalException {
		// Matches every document, then narrows by the categoryId and storeId string fields that
		// document writes; with both ids null the whole index is deleted.
		BooleanQuery.Builder query = new BooleanQuery.Builder();
		query.add(new MatchAllDocsQuery(), BooleanClause.Occur.MUST);
		if (ctgId != null) {
			query.add(new TermQuery(new Term("categoryId", ctgId.toString())), BooleanClause.Occur.FILTER);
		}
		if (storeId != null) {
			query.add(new TermQuery(new Term("storeId", storeId.toString())), BooleanClause.Occur.FILTER);
		}
		// Only on-sale products whose hasDeleted is null or false are reloaded, under the same
		// category and store limits as the delete query.
		List<Product> products = productDao.findAll((root, q, cb) -> {
			List<Predicate> where = new ArrayList<>();
			where.add(cb.equal(root.get("status"), Product.STATUS_ON_SALE));
			where.add(cb.or(cb.isNull(root.get("hasDeleted")), cb.isFalse(root.get("hasDeleted"))));
			if (ctgId != null) {
				where.add(cb.equal(root.get("categoryId"), ctgId));
			}
			if (storeId != null) {
				where.add(cb.equal(root.get("storeId"), storeId));
			}
			return cb.and(where.toArray(new Predicate[0]));
		});
		try {
			write(writer -> {
				writer.deleteDocuments(query.build());
				for (Product product : products) {
					// updateDocument rather than addDocument, so a product still indexed under an
					// old category or store, and not matched by the delete, is replaced instead of
					// duplicated.
					writer.updateDocument(new Term("id", product.getId().toString()),
							document(product.getId(), toLucene(product)));
				}
			});
		} catch (IOException e) {
			throw error(e);
		}
	}

	@Override
	public void createIndexBatch(List<Product> products) throws GlobalException {
		try {
			write(writer -> {
				for (Product product : products) {
					writer.updateDocument(new Term("id", product.getId().toString()),
							document(product.getId(), toLucene(product)));
				}
			});
		} catch (IOException e) {
			throw error(e);
		}
	}

	@Override
	public void updateDocument(Integer id, ProductLucene lucene) throws IOException {
		write(writer -> writer.updateDocument(new Term("id", id.toString()), document(id, lucene)));
	}

	@Override
	public void deleteIndex(Collection<Integer> ids) throws GlobalException {
		try {
			write(writer -> {
				for (Integer id : ids) {
					writer.deleteDocuments(new Term("id", id.toString()));
				}
			});
		} catch (IOException e) {
			throw error(e);
		}
	}

	private ProductLucene toLucene(Product product) {
		ProductLucene lucene = new ProductLucene();
		BeanUtils.copyProperties(product, lucene);
		return lucene;
	}

	private Document document(Integer id, ProductLucene lucene) {
		Document doc = new Document();
		// StringField keeps the id as one exact token, so Term lookups by id match it.
		doc.add(new StringField("id", id.toString(), Field.Store.YES));
		if (lucene.getName() != null) {
			doc.add(new TextField("name", lucene.getName(), Field.Store.YES));
		}
		if (lucene.getSummary() != null) {
			doc.add(new TextField("summary", lucene.getSummary(), Field.Store.YES));
		}
		if (lucene.getSalePrice() != null) {
			// Stored only, not searchable; toPlainString keeps the price out of exponent form, so
			// 1E+2 is stored as 100.
			doc.add(new StoredField("salePrice", lucene.getSalePrice().toPlainString()));
		}
		if (lucene.getCoverImage() != null) {
			doc.add(new StoredField("coverImage", lucene.getCoverImage()));
		}
		// Category, store and brand ids become exact-match string fields, which resetIndex filters
		// on; null ids add no field.
		for (Object[] field : new Object[][] { { "categoryId", lucene.getCategoryId() },
				{ "storeId", lucene.getStoreId() }, { "brandId", lucene.getBrandId() } }) {
			if (field[1] != null) {
				doc.add(new StringField((String) field[0], field[1].toString(), Field.Store.YES));
			}
		}
		return doc;
	}
}
