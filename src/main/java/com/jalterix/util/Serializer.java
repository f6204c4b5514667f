/*
 * Converts Product, InvestInfo and Order objects to and from dom4j XML, and reads or writes those
 * documents as files. Reading runs readDocument and then one of the list parsers, which treats
 * every child of the root as one record and builds it with the matching single-element parser.
 * Writing runs one of the document builders, which adds and fills one child per list entry, and
 * then writeDocument. Each fill method and its parse counterpart must use the same tag names,
 * because parsing looks children up by name; if one side changes, the other must change with it.
 */
package com.jalterix.util;

import com.jalterix.entity.InvestInfo;
import com.jalterix.entity.Order;
import com.jalterix.entity.Product;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public  class Serializer {

	/**
	 * Every child looked up here, including img2 to img4 inside bigPics, must exist, or reading
	 * its text throws NullPointerException. id and stockcount must be integers and price a
	 * decimal, or parsing throws NumberFormatException. Text is trimmed, so " 9.5 " becomes 9.5.
	 */
	public static Product parseProduct(Element element) {
		Product product =new Product();
		Element e0=element.element("id");
		Element e1=element.element("name");
		Element e2=element.element("image");
		Element e3=element.element("bigPics");
		Element e4=e3.element("img2");
		Element e5=e3.element("img3");
		Element e6=e3.element("img4");
		Element e7=element.element("price");
		Element e8=element.element("shortdesc");
		Element e9=element.element("url");
		Element e11=element.element("sku");
		Element e12=element.element("stockcount");
		product.setId(Integer.parseInt(e0.getTextTrim()));
		product.setName(e1.getTextTrim());
		product.setImageName(e2.getTextTrim());
		// The three bigPics children fill the images array in order: img2 at index 0, img3 at 1
		// and img4 at 2, matching fillProductElement.
		product.setImages(new String[] { e4.getTextTrim(), e5.getTextTrim(), e6.getTextTrim() });
		product.setPrice(Double.parseDouble(e7.getTextTrim()));
		product.setShortDesc(e8.getTextTrim());
		product.setUrlLink(e9.getTextTrim());
		product.setSku(e11.getTextTrim());
		product.setStock(Integer.parseInt(e12.getTextTrim()));
		
		return product;
	}

	/**
	 * The root's name is not checked. Each child element becomes one Product in document order,
	 * and a root with no children yields an empty list.
	 */
	public static List parseProducts(Document document) {
		List products = new ArrayList();
		Element root = document.getRootElement();
		for (Iterator i = root.elementIterator(); i.hasNext();) {
			Element element = (Element) i.next();
			Product product = parseProduct(element);
			products.add(product);
		}
		return products;
	}
	/**
	 * Parses the XML file at filePath; parsing problems surface as DocumentException.
	 */
	public static Document readDocument(String filePath) throws DocumentException {
		File inputXml = new File(filePath);
		SAXReader saxReader = new SAXReader();
		// 不加载外部实体
		saxReader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});

		Document document = saxReader.read(inputXml);

		return document;
	}
	/**
	 * Writes a products root with one product child per list entry. Every entry must be a Product,
	 * or the cast throws ClassCastException.
	 */
	public static Document toProductsDocument(List products) {
		Document document = DocumentHelper.createDocument();
		Element productsElement = document.addElement("products");

		for (int i = 0; i < products.size(); i++) {

			Element productElement = productsElement.addElement("product");
			Serializer.fillProductElement( (Product) products.get(i), productElement);

		}



		return document;
	}
	/**
	 * All 25 children are added first and filled afterwards, so the output order follows the
	 * addElement calls. Booleans become 1 or 0. Most other values go through string concatenation,
	 * which writes a null field as the text null. For example, an investment of 10000000.0 is
	 * written as 1.0E7, which parseDouble reads back unchanged.
	 */
	public static void fillInvestElement(InvestInfo invest, Element investElement) {
		Element e0=investElement.addElement("ad");
		Element e1=investElement.addElement("join");
		Element e2=investElement.addElement("run");
		Element e3=investElement.addElement("id");
		Element e4=investElement.addElement("name");
		Element e5=investElement.addElement("productName");
		Element e6=investElement.addElement("investment");
		Element e7=investElement.addElement("accumulation");
		
		Element e8=investElement.addElement("basebonus");
		
		Element e9=investElement.addElement("standardbonus");
		Element e10=investElement.addElement("gamerule");
		Element e11=investElement.addElement("aftersalebonus");
		Element e12=investElement.addElement("introduce");
		Element e13=investElement.addElement("categoryid");
		Element e14=investElement.addElement("productid");
		// This tag name must match the one parseInvest looks up, character for character.
		Element e15=investElement.addElement("gamestarttimte");
		Element e16=investElement.addElement("gamestoptime");
		
		Element e17=investElement.addElement("joinstarttime");
		Element e18=investElement.addElement("joinstoptime");
		Element e19=investElement.addElement("salecount");
		Element e20=investElement.addElement("targetsnumber");
		Element e21=investElement.addElement("standardnumber");
		Element e22=investElement.addElement("sharesnumber");
		Element e23=investElement.addElement("performancebond");
		Element e24=investElement.addElement("img1");

		
		
		e0.addText(String.valueOf(invest.isRecommended() ? 1 : 0));
		e1.addText(String.valueOf(invest.isJoinable() ? 1 : 0));
		e2.addText(String.valueOf(invest.isRunning() ?1 : 0));
		e3.addText(""+invest.getId());
		e4.addText(invest.getName());
		e5.addText(invest.getProductName());
		e6.addText(""+invest.getInvestment());
		e7.addText(""+invest.getSold());
		
		e8.addText(""+invest.getBaseBonus());
		
		e9.addText(""+invest.getStandardBonus());
		e10.addText(""+invest.getGameRule());
		e11.addText(""+invest.getBonus());
		e12.addText(""+invest.getIntroduce());
		e13.addText(""+invest.getCategoryId());
		e14.addText(""+invest.getProductId());
		e15.addText(""+invest.getGameStartTime());
		e16.addText(""+invest.getGameStopTime());
		e17.addText(""+invest.getStartTime());
		e18.addText(""+invest.getEndTime());
		e19.addText(""+invest.getSaleCount());
		e20.addText(""+invest.getTargetsNumber());
		e21.addText(""+invest.getStandardNumber());
		e22.addText(""+invest.getSharesNumber());
		e23.addText(""+invest.getPerformanceBond());
		e24.addText(""+invest.getImageName());
		
	}
	/**
	 * Children appear in the order they are added here, from pid through statecode, regardless of
	 * the variable numbering. parseOrder finds them by name, so reordering does not affect
	 * reading. getStatus is written to state and getState to statecode.
	 */
	public static void fillOrderElement(Order order, Element orderElement) {
		
		Element e0=orderElement.addElement("pid");
		Element e1=orderElement.addElement("skuname");
		Element e2=orderElement.addElement("count");
		
		
		Element e11=orderElement.addElement("name");
		Element e12=orderElement.addElement("productname");
		Element e13=orderElement.addElement("tel");
		Element e14=orderElement.addElement("zipcode");
		Element e15=orderElement.addElement("address");
		
		Element e7=orderElement.addElement("totalprice");

		
		Element e3=orderElement.addElement("img");
		Element e8=orderElement.addElement("createtime");
		Element e9=orderElement.addElement("state");
		
		
		
		
		Element e4=orderElement.addElement("oid");
		Element e5=orderElement.addElement("price");
		Element e6=orderElement.addElement("ordernum");
		Element e10=orderElement.addElement("statecode");
		e0.addText(""+ order.getPid());
		e1.addText(""+ order.getSkuName());
		e2.addText(""+ order.getCount());

		e11.addText(""+ order.getName());
		e12.addText(""+ order.getProductName());
		e13.addText(""+ order.getTel());
		e14.addText(""+ order.getZipcode());
		e15.addText(""+ order.getAddress());

		e7.addText(""+ order.getTotalPrice());
		
		
		e3.addText(""+ order.getImg());

		e8.addText(""+ order.getCreateTime());
		e9.addText(""+ order.getStatus());
		
		
		
		
		e4.addText(""+ order.getOid());
		e5.addText(""+ order.getPrice());
		e6.addText(""+ order.getOrderNum());
		e10.addText(""+ order.getState());
		
	}

	/**
	 * getImages must return at least three entries, or indexing throws
	 * ArrayIndexOutOfBoundsException. Entries 0 to 2 go into img2, img3 and img4 under bigPics.
	 */
	public static void fillProductElement(Product product, Element productElement) {
		Element e0=productElement.addElement("id");
		Element e1=productElement.addElement("name");
		Element e2=productElement.addElement("image");
		Element e3=productElement.addElement("bigPics");
		Element e4=e3.addElement("img2");
		Element e5=e3.addElement("img3");
		Element e6=e3.addElement("img4");
		Element e7=productElement.addElement("price");
		Element e8=productElement.addElement("shortdesc");
		Element e9=productElement.addElement("url");
		Element e11=productElement.addElement("sku");
		Element e12=productElement.addElement("stockcount");
		
		e0.addText(""+ product.getId());
		e1.addText(""+ product.getName());
		e2.addText(""+ product.getImageName());
		e4.addText(""+ product.getImages()[0]);
		e5.addText(""+ product.getImages()[1]);
		e6.addText(""+ product.getImages()[2]);
		e7.addText(""+ product.getPrice());
		e8.addText(""+ product.getShortDesc());
		e9.addText(""+ product.getUrlLink());
		e11.addText(""+ product.getSku());
		e12.addText(""+ product.getStock());
		
	}
	/**
	 * Overwrites any existing file at filePath, writing the text through FileWriter with the
	 * platform default charset.
	 */
	public static void writeDocument(Document document, String filePath)throws IOException	{
		XMLWriter xmlWriter =null;

		xmlWriter = new XMLWriter(new FileWriter(filePath));

		xmlWriter.write(document);

		xmlWriter.close();

	}
	
	/**
	 * ad, join and run are read as integers where only 1 means true: "1" gives true, "0" or "2"
	 * give false, and non-numeric text throws NumberFormatException. Every child looked up here
	 * must exist, or reading its text throws NullPointerException. A text field that
	 * fillInvestElement wrote from null comes back as the string null.
	 */
	public static InvestInfo parseInvest(Element element) {
		InvestInfo invest=new InvestInfo();
		Element e0=element.element("ad");
		Element e1=element.element("join");
		Element e2=element.element("run");
		Element e3=element.element("id");
		Element e4=element.element("name");
		Element e5=element.element("productName");
		Element e6=element.element("investment");
		Element e7=element.element("accumulation");
		
		Element e8=element.element("basebonus");
		
		Element e9=element.element("standardbonus");
		Element e10=element.element("gamerule");
		Element e11=element.element("aftersalebonus");
		Element e12=element.element("introduce");
		Element e13=element.element("categoryid");
		Element e14=element.element("productid");
		Element e15=element.element("gamestarttimte");
		Element e16=element.element("gamestoptime");
		
		Element e17=element.element("joinstarttime");
		Element e18=element.element("joinstoptime");
		Element e19=element.element("salecount");
		Element e20=element.element("targetsnumber");
		Element e21=element.element("standardnumber");
		Element e22=element.element("sharesnumber");
		Element e23=element.element("performancebond");
		Element e24=element.element("img1");

		invest.setRecommended(Integer.parseInt(e0.getTextTrim())== 1? true : false);
		
		invest.setJoinable(Integer.parseInt(e1.getTextTrim())== 1? true: false);
		
		invest.setRunning(Integer.parseInt(e2.getTextTrim())== 1?true : false);
		
		invest.setId(Integer.parseInt(e3.getTextTrim()));
		
		invest.setName(e4.getTextTrim());
		
		invest.setProductName(e5.getTextTrim());
		
		invest.setInvestment(Double.parseDouble(e6.getTextTrim()));
		
		invest.setSold(Integer.parseInt(e7.getTextTrim()));
		
		invest.setBaseBonus(Double.parseDouble(e8.getTextTrim()));
		
		invest.setStandardBonus(Double.parseDouble(e9.getTextTrim()));
		
		invest.setGameRule(e10.getTextTrim());
		
		invest.setBonus(Double.parseDouble(e11.getTextTrim()));
		
		invest.setIntroduce(e12.getTextTrim());
		
		invest.setCategoryId(Integer.parseInt(e13.getTextTrim()));
		
		invest.setProductId(Integer.parseInt(e14.getTextTrim()));
		
		invest.setGameStartTime(e15.getTextTrim());
		
		invest.setGameStopTime(e16.getTextTrim());
		
		invest.setStartTime(e17.getTextTrim());
		
		invest.setEndTime(e18.getTextTrim());
		
		invest.setSaleCount(Integer.parseInt(e19.getTextTrim()));
		
		invest.setTargetsNumber(Integer.parseInt(e20.getTextTrim()));
		
		invest.setStandardNumber(Integer.parseInt(e21.getTextTrim()));
		
		invest.setSharesNumber(Integer.parseInt(e22.getTextTrim()));
		
		invest.setPerformanceBond(Double.parseDouble(e23.getTextTrim()));
		
		invest.setImageName(e24.getTextTrim());
		
		return invest;
	}
	/**
	 * Works like parseProducts: each child of the root, whatever its name, becomes one InvestInfo
	 * in document order.
	 */
	public static List parseInvests(Document document) {
		List invests = new ArrayList();
		Element root = document.getRootElement();
		for (Iterator i = root.elementIterator(); i.hasNext();) {
			Element element = (Element) i.next();
			InvestInfo product = parseInvest(element);
			invests.add(product);
		}
		return invests;
	}
	/**
	 * Unlike the other builders, this one catches any exception, such as a list entry that is not
	 * an InvestInfo, prints it and returns null, so callers must check for null.
	 */
	public static Document toInvestsDocument(List invests) {
		Document document = DocumentHelper.createDocument();
		Element investsElement = document.addElement("invests");
		try {
			for (int i = 0; i < invests.size(); i++) {
				Element investElement = investsElement.addElement("invest");
				Serializer.fillInvestElement( (InvestInfo) invests.get(i), investElement);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return document;
	}
	/**
	 * pid, count, oid and statecode must hold integers, and totalprice and price must hold
	 * decimals. Everything else, including ordernum, stays a trimmed string. state is read into
	 * setStatus and statecode into setState, the same pairing fillOrderElement writes.
	 */
	public static Order parseOrder(Element element) {
		Order order=new Order();
		
		Element e0=element.element("pid");
		Element e1=element.element("skuname");
		Element e2=element.element("count");
		Element e11=element.element("name");
		Element e12=element.element("productname");
		Element e13=element.element("tel");
		Element e14=element.element("zipcode");
		Element e15=element.element("address");
		Element e7=element.element("totalprice");

		Element e3=element.element("img");
		Element e8=element.element("createtime");
		Element e9=element.element("state");
		
		
		Element e4=element.element("oid");
		Element e5=element.element("price");
		Element e6=element.element("ordernum");
		Element e10=element.element("statecode");
		
		
		
		order.setPid(Integer.parseInt(e0.getTextTrim()));
		order.setSkuName(e1.getTextTrim());
		order.setCount(Integer.parseInt(e2.getTextTrim()));

		order.setName(e11.getTextTrim());
		
		order.setProductName(e12.getTextTrim());
		
		order.setTel(e13.getTextTrim());
		
		order.setZipcode(e14.getTextTrim());
		
		order.setAddress(e15.getTextTrim());
		
		order.setTotalPrice(Double.parseDouble(e7.getTextTrim()));
		
		order.setImg(e3.getTextTrim());
		
		order.setCreateTime(e8.getTextTrim());
		
		order.setStatus(e9.getTextTrim());
		
	
		
		
		
		order.setOid(Integer.parseInt(e4.getTextTrim()));
		
		order.setPrice(Double.parseDouble(e5.getTextTrim()));
		
		order.setOrderNum(e6.getTextTrim());
		
		order.setState(Integer.parseInt(e10.getTextTrim()));
		
		
		return order;
	}
	/**
	 * Each child of the root becomes one Order, and an empty root gives an empty list.
	 */
	public static List parseOrders(Document document) {
		List orders = new ArrayList();
		Element root = document.getRootElement();
		for (Iterator i = root.elementIterator(); i.hasNext();) {
			Element element = (Element) i.next();
			Order order = parseOrder(element);
			orders.add(order);
		}
		return orders;
	}
	/**
	 * Builds an orders root with one order child per entry. A non-Order entry throws
	 * ClassCastException rather than producing null as toInvestsDocument does.
	 */
	public static Document toOrdersDocument(List orders) {
		Document document = DocumentHelper.createDocument();
		Element ordersElement = document.addElement("orders");

		for (int i = 0; i < orders.size(); i++) {

			Element orderElement = ordersElement.addElement("order");
			Serializer.fillOrderElement((Order)orders.get(i), orderElement);

		}

		return document;
	}
	}
