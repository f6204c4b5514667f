/*
 * Turns JSON text returned by the server into entity objects and lists. It also has two helpers
 * that join and split bracketed sku strings such as "[red][XL]". Most parsers first check a
 * boolean "success" flag and then walk the "data" object, whose entries sit under string keys "0",
 * "1", "2" and so on rather than in a JSON array. Every method is static, and the category parsers
 * call one another to build a three-level tree in which each level's children sit in a nested
 * "data" object with a "count". Failure handling differs by method: some return an empty or partly
 * filled result and others return null, as noted on each.
 */
package com.jalterix.biz;

import android.util.Log;

import com.jalterix.entity.AddressInfo;
import com.jalterix.entity.Category;
import com.jalterix.entity.Express;
import com.jalterix.entity.InvestInfo;
import com.jalterix.entity.Order;
import com.jalterix.entity.Product;
import com.jalterix.entity.SecondCategory;
import com.jalterix.entity.ShopCartPro;
import com.jalterix.entity.Sku;
import com.jalterix.entity.ThirdCategory;
import com.jalterix.entity.UserInfo;
import com.jalterix.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so the methods share no state between calls.
 */
public class ResponseParserBiz {

	/**
	 * 将非空元素分别用[]包裹后拼接
	 */
	public static String joinBracketed(String[] array) {
		// Skips null entries and wraps every other entry in brackets, so {"red", null, "XL"} gives
		// "[red][XL]". An empty or all-null array gives an empty string, and the output has the
		// "[a][b]" form that splitSkuGroups reads back.
		StringBuilder sb = new StringBuilder();
		for (String r : array) {
			if (r != null) {
				sb.append("[").append(r).append("]");
			}
		}
		return sb.toString();
	}

	/**
	 * 将"[a][b]"形式的sku组合拆分为第一、第二维度的集合
	 */
	public static ArrayList splitSkuGroups(ArrayList skuGroup) {
		// Returns a list of one or two sets: the first holds the first-dimension values and the
		// second the second-dimension values. They are HashSets, so duplicates collapse and
		// insertion order is lost.
		ArrayList skus = new ArrayList();
		Set<String> skusSet = new HashSet<String>();
		Set<String> skusSet1 = new HashSet<String>();

		for (int i = 0; i < skuGroup.size(); i++) {
			// Removing every "[" and splitting on "]" turns "[red][XL]" into "red]XL]" and then
			// {"red", "XL"}, because String.split drops the trailing empty piece; "[red]" gives
			// {"red"}. Each element must be a String or the cast throws, and strings with three or
			// more parts add nothing to either set.
			String[] split = ((String) skuGroup.get(i))
					.replaceAll("\\[", "").split("\\]");
			if (split.length == 2) {
				skusSet1.add(split[1]);
				skusSet.add(split[0]);
			} else if (split.length == 1) {
				skusSet.add(split[0]);
			}
		}

		// Only the first element decides how many sets are returned, so if it has one part, a
		// second set filled by later two-part elements is left out. An empty input gives an empty
		// list.
		if (skuGroup.size() != 0) {
			String[] split2 = ((String) skuGroup.get(0))
					.replaceAll("\\[", "").split("\\]");
			if (split2.length == 1) {
				skus.add(skusSet);
			} else if (split2.length == 2) {
				skus.add(skusSet);
				skus.add(skusSet1);
			}
		}

		return skus;
	}

	/**
	 * 解析投资详情
	 */
	public static List parseInvestInfoList(String response) {
		// When success is false the empty list is returned. On any exception, the entries parsed
		// before the failure are kept.
		List investInfos = new ArrayList();
		try {
			JSONObject json = new JSONObject(response);
			boolean isOK = json.getBoolean("success");

			if (isOK) {
				JSONObject data = json.getJSONObject("data");

				// Stops one short of the key count, so a data object with 4 keys yields entries
				// "0", "1" and "2".
				for (int i = 0; i < data.length() - 1; i++) {
					InvestInfo investInfoBean = new InvestInfo();
					// getJSONObject throws when the key is missing or not an object, which ends
					// the whole loop through the catch below.
					JSONObject jsonData = data.getJSONObject(String.valueOf(i));

					boolean ad = jsonData.getBoolean("ad");
					investInfoBean.setAd(ad);

					boolean join = jsonData.getBoolean("join");
					investInfoBean.setJoin(join);

					boolean run = jsonData.getBoolean("run");
					investInfoBean.setRun(run);

					int id = jsonData.getInt("id");
					investInfoBean.setId(id);

					String name = jsonData.getString("name");
					investInfoBean.setName(name);

					String productname = jsonData.getString("productname");
					investInfoBean.setProductName(productname);

					double investment = jsonData.getDouble("investment");
					investInfoBean.setInvestment(investment);

					double accumulation = jsonData.getDouble("accumulation");
					// Read as a double and truncated to int, so 12.7 becomes 12.
					investInfoBean.setAccumulation((int) accumulation);

					double basebonus = jsonData.getDouble("basebonus");
					investInfoBean.setBaseBonus(basebonus);

					double standardbonus = jsonData.getDouble("standardbonus");
					investInfoBean.setStandardBonus(standardbonus);

					String gamerule = jsonData.getString("gamerule");
					investInfoBean.setGameRule(gamerule);

					double aftersalebonus = jsonData.getDouble("aftersalebonus");
					investInfoBean.setAfterSaleBonus(aftersalebonus);

					String introduce = jsonData.getString("introduce");
					investInfoBean.setIntroduce(introduce);

					int categoryid = jsonData.getInt("categoryid");
					investInfoBean.setCategoryId(categoryid);

					int productid = jsonData.getInt("productid");
					investInfoBean.setProductId(productid);

					String gamestarttime = jsonData.getString("gamestarttime");
					investInfoBean.setGameStartTime(gamestarttime);

					String gamestoptime = jsonData.getString("gamestoptime");
					investInfoBean.setGameStopTime(gamestoptime);

					String joinstarttime = jsonData.getString("joinstarttime");
					investInfoBean.setJoinStartTime(joinstarttime);

					String joinstoptime = jsonData.getString("joinstoptime");
					investInfoBean.setJoinStopTime(joinstoptime);

					double standardvalue = jsonData.getDouble("standardvalue");
					investInfoBean.setStandardValue(standardvalue);

					double basevalue = jsonData.getDouble("basevalue");
					investInfoBean.setBaseValue(basevalue);

					double aftersalevalue = jsonData.getDouble("aftersalevalue");
					investInfoBean.setAfterSaleValue(aftersalevalue);

					int salecount;
					// isNull is true for a missing key or a JSON null, and either case becomes 0
					// instead of throwing.
					if (jsonData.isNull("salecount")) {
						salecount = 0;
					} else {
						salecount = jsonData.getInt("salecount");
					}

					investInfoBean.setSaleCount(salecount);

					int targetsnumber = jsonData.getInt("targetsnumber");
					investInfoBean.setTargetsNumber(targetsnumber);

					int standardnumber = jsonData.getInt("standardnumber");
					investInfoBean.setStandardNumber(standardnumber);

					int sharesnumber = jsonData.getInt("sharesnumber");
					investInfoBean.setSharesNumber(sharesnumber);

					double performancebond = jsonData
							.getDouble("performancebond");
					investInfoBean.setPerformanceBond(performancebond);

					String img = jsonData.getString("img1");
					investInfoBean.setImg1(img);

					// An entry is added only after all its fields are read, so an entry with a bad
					// field is dropped and no later entries are read.
					investInfos.add(investInfoBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return investInfos;
	}

	/**
	 * 解析子分类
	 */
	private static SecondCategory[] parseSecondCategories(JSONObject response) {
		// Reads the children of one top-level category from its nested "data" object, whose
		// "count" both sizes the array and bounds the loop over keys "0" to "count-1".
		SecondCategory[] categories = null;
		try {
			int secondCount = response.getJSONObject("data").getInt("count");
			categories = new SecondCategory[secondCount];
			for (int j = 0; j < response.getJSONObject("data").getInt("count"); j++) {

				SecondCategory category = new SecondCategory();

				JSONObject jsonData = response.getJSONObject("data")
						.getJSONObject("" + j);

				String code = jsonData.getString("code");
				category.setCode(code);

				int id = jsonData.getInt("id");
				category.setId(id);

				String imgbg = jsonData.getString("imgbg");
				category.setImgBg(imgbg);

				String imgicon = jsonData.getString("imgicon");
				category.setImgIcon(imgicon);

				String name = jsonData.getString("name");
				category.setName(name);

				int parentid = jsonData.getInt("parentid");
				category.setParentId(parentid);

				int sortid = jsonData.getInt("sortid");
				category.setSortId(sortid);

				// parseThirdCategories catches its own JSONException and returns an empty array,
				// so a missing third level does not abort this level.
				ThirdCategory[] secondCategories = parseThirdCategories(jsonData);
				category.setThirdCategories(secondCategories);
				categories[j] = category;
			}
		} catch (Exception e) {
			// Any failure, including a missing "data" object, discards the entries already parsed
			// and returns an empty array rather than null.
			categories = new SecondCategory[0];
			return categories;
		}
		return categories;
	}

	/**
	 * 解析产品内容
	 */
	public static Product parseProduct(String response) {
		// The Product is created up front and always returned. When success is false or parsing
		// fails, it keeps its default values or whatever fields were set before the failure.
		Product productContent = new Product();
		try {
			JSONObject json = new JSONObject(response);

			boolean isOK = json.getBoolean("success");

			if (isOK) {
				json = json.getJSONObject("data");

				// The id is read as text and parsed, so "42" gives 42. Text that is not an integer
				// throws NumberFormatException, which the catch below absorbs.
				int id = Integer.parseInt(json.getString("id"));
				productContent.setId(id);

				String name = json.getString("name");
				productContent.setName(name);

				double saleprice = json.getDouble("saleprice");
				productContent.setSalePrice(saleprice);

				boolean is_hotSale = json.getBoolean("hotsale");
				productContent.setHotSale(is_hotSale);

				String imgName1 = json.getString("img1");
				productContent.setImg1(imgName1);

				boolean latest = json.getBoolean("latest");
				productContent.setLatest(latest);

				boolean special = json.getBoolean("specialoffer");
				productContent.setSpecialOffer(special);

				boolean recommendrd = json.getBoolean("recommendrd");
				productContent.setRecommended(recommendrd);

				String urllink = json.getString("urllink");
				productContent.setUrlLink(urllink);

				String shortdesc = json.getString("shortdesc");
				productContent.setShortDesc(shortdesc);

				// img1 has its own field, while img2 to img4 go into the images array in that
				// order.
				String imgName2 = json.getString("img2");
				String imgName3 = json.getString("img3");
				String imgName4 = json.getString("img4");
				productContent.setImages(new String[]{imgName2, imgName3,
						imgName4});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return productContent;
	}

	/**
	 * 解析子子分类
	 */
	private static ThirdCategory[] parseThirdCategories(JSONObject response) {
		// Has the same shape as the second level: the nested "data" object's "count" sizes the
		// array. Only JSONException is caught, and it yields an empty array.
		ThirdCategory[] categories = null;
		try {
			int secondCount = response.getJSONObject("data").getInt("count");
			categories = new ThirdCategory[secondCount];
			for (int j = 0; j < response.getJSONObject("data").getInt("count"); j++) {

				ThirdCategory category = new ThirdCategory();

				JSONObject jsonData = response.getJSONObject("data")
						.getJSONObject("" + j);

				String code = jsonData.getString("code");
				category.setCode(code);

				int id = jsonData.getInt("id");
				category.setId(id);

				String imgbg = jsonData.getString("imgbg");
				category.setImgBg(imgbg);

				String imgicon = jsonData.getString("imgicon");
				category.setImgIcon(imgicon);

				String name = jsonData.getString("name");
				category.setName(name);

				int parentid = jsonData.getInt("parentid");
				category.setParentId(parentid);

				int sortid = jsonData.getInt("sortid");
				category.setSortId(sortid);

				categories[j] = category;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			categories = new ThirdCategory[0];
			return categories;
		}
		return categories;
	}

	/**
	 * 解析列表内容
	 */
	public static List parseProductList(String response) {
		// Builds one Product per numbered entry. When success is false the list is empty, and on
		// an exception the entries parsed so far are kept.
		List products = new ArrayList();
		try {
			JSONObject json = new JSONObject(response);
			boolean isOK = json.getBoolean("success");

			if (isOK) {
				json = json.getJSONObject("data");

				int n = json.length();

				// Reads keys "0" to "n-2", as in parseInvestInfoList, so with n = 5 keys four
				// products are built.
				for (int i = 0; i < n - 1; i++) {
					Product productContent = new Product();
					JSONObject jsonData = json.getJSONObject(String.valueOf(i));

					LogUtil.logInfo("product", "i=" + i);

					// As in parseProduct, the id is read as text and parsed, so a non-integer id
					// stops the loop.
					int id = Integer.parseInt(jsonData.getString("id"));
					productContent.setId(id);

					String name = jsonData.getString("name");
					productContent.setName(name);

					double saleprice = jsonData.getDouble("saleprice");
					productContent.setSalePrice(saleprice);

					boolean is_hotSale = jsonData.getBoolean("hotsale");
					productContent.setHotSale(is_hotSale);

					String testname = jsonData.getString("img1");
					productContent.setImg1(testname);

					boolean latest = jsonData.getBoolean("latest");
					productContent.setLatest(latest);

					boolean special = jsonData.getBoolean("specialoffer");
					productContent.setSpecialOffer(special);

					boolean recommendrd = jsonData.getBoolean("recommendrd");
					productContent.setRecommended(recommendrd);

					String urllink = jsonData.getString("urllink");
					productContent.setUrlLink(urllink);

					String shortdesc = jsonData.getString("shortdesc");
					productContent.setShortDesc(shortdesc);

					// List entries also carry stockcount, which parseProduct does not read.
					int stockcount = jsonData.getInt("stockcount");
					productContent.setStockCount(stockcount);

					productContent.setImages(new String[]{
									jsonData.getString("img2"),
									jsonData.getString("img3"),
									jsonData.getString("img4")});

					Log.i("info", "" + productContent.toString());

					products.add(productContent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return products;

	}

	/**
	 * 解析skuid
	 */
	public static String parseSku(String response) {
		// Returns the "sku" string from data, or null when success is false, the text is not valid
		// JSON, or a field is missing.
		try {
			JSONObject json = new JSONObject(response);
			boolean isOk = json.getBoolean("success");
			if (isOk) {
				JSONObject data = json.getJSONObject("data");
				String sku = data.getString("sku");
				return sku;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析sku的名字
	 */
	public static ArrayList parseSkuNames(String response) {
		// Collects the "name" of each skudata entry in key order. On failure, the names collected
		// so far are returned.
		ArrayList skuNames = new ArrayList();

		try {
			JSONObject json = new JSONObject(response);
			boolean isOk = json.getBoolean("success");
			if (isOk) {
				JSONObject data = json.getJSONObject("data").getJSONObject(
						"skudata");
				// Every key of skudata is read as an entry here, with no key left out as in the
				// product loops, so all keys must be "0" to "n-1".
				for (int i = 0; i < data.length(); i++) {
					JSONObject skudata = data.getJSONObject(String.valueOf(i));
					skuNames.add(skudata.getString("name"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return skuNames;
	}

	/**
	 * 解析收货地址
	 */
	public static List parseAddressList(String response) {
		// Returns an empty list when success is false and null when any JSONException occurs, so
		// the two cases differ in the returned value.
		List addresses = new ArrayList();
		try {
			JSONObject json = new JSONObject(response);

			boolean isOk = json.getBoolean("success");

			if (isOk) {
				json = json.getJSONObject("data");

				// Reads every key of data, from "0" to "length-1".
				for (int i = 0; i < json.length(); i++) {
					AddressInfo address = new AddressInfo();
					JSONObject jsonData = json.getJSONObject(String.valueOf(i));

					String name = jsonData.getString("name");
					address.setName(name);

					// The numeric id is turned into a string, so 7 becomes "7".
					String userid = "" + jsonData.getInt("id");
					address.setId(userid);

					String tel = jsonData.getString("tel");
					address.setTel(tel);

					String addressName = jsonData.getString("address");
					address.setAddress(addressName);

					String district = jsonData.getString("district");
					address.setDistrict(district);

					boolean idefault = jsonData.getBoolean("idefault");
					address.setDefault(idefault);

					// optString with a null fallback returns null when the key is absent, and that
					// case is filled with "100000".
					String zipcode = jsonData.optString("zipcode", null);

					if (zipcode == null) {
						address.setZipCode("100000");
					} else {
						address.setZipCode(zipcode);
					}
					addresses.add(address);

					Log.i("info", "list=" + Arrays.toString(addresses.toArray()));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			addresses = null;
		}
		return addresses;
	}

	/**
	 * 解析所有分类
	 */
	public static ArrayList parseCategories(String response) {
		// Unlike most parsers here, it checks no "success" flag. If the text cannot be parsed or
		// has no "data", it returns null.
		ArrayList categoryBeans = new ArrayList();
		JSONObject json;
		try {
			json = new JSONObject(response);
			json = json.getJSONObject("data");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		try {
			// Reads keys "0" to length-2, as in the product list.
			for (int i = 0; i < json.length() - 1; i++) {
				Category category = new Category();

				JSONObject jsonData = json.getJSONObject("" + i);

				String code = jsonData.getString("code");
				category.setCode(code);

				int id = jsonData.getInt("id");
				category.setId(id);

				String imgbg = jsonData.getString("imgbg");
				category.setImgBg(imgbg);

				String imgicon = jsonData.getString("imgicon");
				category.setImgIcon(imgicon);

				String name = jsonData.getString("name");
				category.setName(name);

				int parentid = jsonData.getInt("parentid");
				category.setParentId(parentid);

				int sortid = jsonData.getInt("sortid");
				category.setSortId(sortid);

				// Each category's children come from its own nested "data" object, which nests the
				// third level the same way.
				SecondCategory[] secondCategories = parseSecondCategories(jsonData);

				category.setSecondCategories(secondCategories);
				categoryBeans.add(category);
			}

		} catch (JSONException e) {
			// 已解析出的分类仍然返回
			e.printStackTrace();
		}
		return categoryBeans;
	}

	/**
	 * 解析sku map
	 */
	public static HashMap parseSkuMap(String response) {
		// Checks no success flag. A parse error or a missing "data" or "skudata" object throws
		// JSONException and yields null instead of a partial map.
		HashMap<String, Sku> skuMap = new HashMap<String, Sku>();
		try {
			JSONObject json = new JSONObject(response);
			json = json.getJSONObject("data");

			if (json.getJSONObject("skudata") == null) {
				return null;
			}
			JSONObject skudata = json.getJSONObject("skudata");
			for (int i = 0; i < skudata.length(); i++) {
				JSONObject jsonData = skudata.getJSONObject(String.valueOf(i));

				Sku sku = new Sku();

				int id = jsonData.getInt("id");
				sku.setId(id);

				String name = jsonData.getString("name");
				sku.setName(name);

				int stockcount = jsonData.getInt("stockcount");
				sku.setStockCount(stockcount);

				double price = jsonData.getDouble("price");
				sku.setPrice(price);

				// Keys are sku names, so when two entries share a name only the later sku is kept.
				skuMap.put(sku.getName(), sku);
				// The "noChoice" key is overwritten on every pass, so it ends up holding the last
				// sku read; with three entries, that is the one under key "2".
				skuMap.put("noChoice", sku);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			skuMap = null;
		}
		return skuMap;
	}

	/**
	 * 解析购物车列表
	 */
	public static List parseShopCartList(String response) {
		// Returns an empty list when success is false. On an exception, the items parsed before it
		// are kept.
		List carts = new ArrayList();
		try {
			JSONObject json = new JSONObject(response);

			boolean isOK = json.getBoolean("success");
			if (isOK) {
				json = json.getJSONObject("data");
				int n = json.length();

				// Every key of data is read as a cart row, with none left out.
				for (int i = 0; i < n; i++) {
					ShopCartPro cartProduct = new ShopCartPro();
					String name;

					JSONObject jsonData = json.getJSONObject(String.valueOf(i));

					// productid and count are read as text and parsed to int, while the cart row's
					// own id is read directly as a number.
					int id = Integer.parseInt(jsonData.getString("productid"));
					cartProduct.setProductId(id);

					name = jsonData.getString("productname");
					cartProduct.setProductName(name);

					int count = Integer.parseInt(jsonData.getString("count"));
					cartProduct.setCount(count);

					name = jsonData.getString("skuname");
					cartProduct.setSkuName(name);

					double price = jsonData.getDouble("price");
					cartProduct.setPrice(price);

					int cartId = jsonData.getInt("id");
					cartProduct.setId(cartId);

					String img = jsonData.getString("img1");
					cartProduct.setImg1(img);

					Log.i("info", "" + cartProduct.toString());

					carts.add(cartProduct);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return carts;
	}

	/**
	 * 解析某条投资信息
	 */
	public static InvestInfo parseInvestInfo(String response) {
		// Returns null unless success is true and data's "count" is at least 1. Only entry "0" is
		// read, even when count is larger.
		InvestInfo info = null;
		try {
			JSONObject json = new JSONObject(response);
			boolean isOK = json.getBoolean("success");
			if (isOK) {
				json = json.getJSONObject("data");
				int count = json.getInt("count");
				if (count >= 1) {
					json = json.getJSONObject("0");

					// info is created before its fields are read, so a missing or malformed field
					// after this point returns a partly filled object instead of null.
					info = new InvestInfo();

					boolean ad = json.getBoolean("ad");
					info.setAd(ad);

					boolean join = json.getBoolean("join");
					info.setJoin(join);

					boolean run = json.getBoolean("run");
					info.setRun(run);

					int id = json.getInt("id");
					info.setId(id);

					String name = json.getString("name");
					info.setName(name);

					String productname = json.getString("productname");
					info.setProductName(productname);

					double investment = json.getDouble("investment");
					info.setInvestment(investment);

					double accumulation = json.getDouble("accumulation");
					// Truncated to int as in parseInvestInfoList.
					info.setAccumulation((int) accumulation);

					double basebonus = json.getDouble("basebonus");
					info.setBaseBonus(basebonus);

					double standardbonus = json.getDouble("standardbonus");
					info.setStandardBonus(standardbonus);

					String gamerule = json.getString("gamerule");
					info.setGameRule(gamerule);

					double aftersalebonus = json.getDouble("aftersalebonus");
					info.setAfterSaleBonus(aftersalebonus);

					String introduce = json.getString("introduce");
					info.setIntroduce(introduce);

					int categoryid = json.getInt("categoryid");
					info.setCategoryId(categoryid);

					int productid = json.getInt("productid");
					info.setProductId(productid);

					String gamestarttime = json.getString("gamestarttime");
					info.setGameStartTime(gamestarttime);

					String gamestoptime = json.getString("gamestoptime");
					info.setGameStopTime(gamestoptime);

					String joinstarttime = json.getString("joinstarttime");
					info.setJoinStartTime(joinstarttime);

					String joinstoptime = json.getString("joinstoptime");
					info.setJoinStopTime(joinstoptime);

					double standardvalue = json.getDouble("standardvalue");
					info.setStandardValue(standardvalue);

					double basevalue = json.getDouble("basevalue");
					info.setBaseValue(basevalue);

					double aftersalevalue = json.getDouble("aftersalevalue");
					info.setAfterSaleValue(aftersalevalue);

					int salecount;
					if (json.isNull("salecount")) {
						salecount = 0;
					} else {
						salecount = json.getInt("salecount");
					}

					info.setSaleCount(salecount);

					int targetsnumber = json.getInt("targetsnumber");
					info.setTargetsNumber(targetsnumber);

					int standardnumber = json.getInt("standardnumber");
					info.setStandardNumber(standardnumber);

					int sharesnumber = json.getInt("sharesnumber");
					info.setSharesNumber(sharesnumber);

					double performancebond = json.getDouble("performancebond");
					info.setPerformanceBond(performancebond);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 解析订单列表
	 */
	public static List parseOrderList(String response) {
		// Returns the list only when success is true. A false flag or any exception returns null,
		// and a failure part-way drops the orders already built.
		List orders = new ArrayList();
		try {
			JSONObject json = new JSONObject(response);
			boolean isOk = json.getBoolean("success");
			if (isOk) {
				json = json.getJSONObject("data");

				Log.i("json", "" + json.length());
				// Reads keys "0" to length-2, so with 3 keys in data, orders "0" and "1" are
				// built.
				for (int i = 0; i < json.length() - 1; i++) {
					Order order = new Order();
					JSONObject jsonData = json.getJSONObject("" + i);

					double price = jsonData.getDouble("price");
					order.setTotalPrice(price);

					int count = jsonData.getInt("count");
					order.setCount(count);

					String address = jsonData.getString("address");
					order.setAddress(address);

					String tel = jsonData.getString("tel");
					order.setTel(tel);

					String name = jsonData.getString("name");
					order.setName(name);

					String createtime = jsonData.getString("createtime");
					order.setCreateTime(createtime);

					String statemsg = jsonData.getString("statemsg");
					order.setStateMsg(statemsg);

					int id = jsonData.getInt("id");
					order.setId(id);

					int state = jsonData.getInt("state");
					order.setState(state);

					String ordernum = jsonData.getString("ordernum");
					order.setOrderNum(ordernum);

					orders.add(order);
				}
				return orders;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析订单详细列表
	 */
	public static List parseOrderDetailList(String response) {
		// Inside data, a nested "data" object holds the line items and "order" holds the header.
		// Each returned Order combines one item with the shared header fields, and the method
		// returns null on a false flag or any exception.
		List result = new ArrayList();
		try {
			JSONObject json = new JSONObject(response);
			boolean isOk = json.getBoolean("success");

			if (isOk) {
				json = json.getJSONObject("data");
				JSONObject list = json.getJSONObject("data");
				JSONObject info = json.getJSONObject("order");
				// Uses the same length-minus-one bound, so items "0" to "n-2" are read.
				for (int i = 0; i < list.length() - 1; i++) {
					Order order = new Order();
					JSONObject jsonData = list.getJSONObject("" + i);

					double totalprice = jsonData.getDouble("totalprice");
					// The item's totalprice is stored with setPrice, while the header's price goes
					// to setTotalPrice below.
					order.setPrice(totalprice);

					int count = jsonData.getInt("count");
					order.setCount(count);

					String name = jsonData.getString("skuname");
					order.setSkuName(name);

					String img1 = jsonData.getString("img1");
					order.setImg1(img1);

					int productid = jsonData.getInt("productid");
					order.setProductId(productid);

					String productname = jsonData.getString("name");
					order.setProductName(productname);

					// These header fields are the same for every item, so each Order in the result
					// repeats them.
					double price = info.getDouble("price");
					order.setTotalPrice(price);

					String address = info.getString("address");
					order.setAddress(address);

					String tel = info.getString("tel");
					order.setTel(tel);

					String ordernum = info.getString("ordernum");
					order.setOrderNum(ordernum);

					String orderName = info.getString("name");
					order.setName(orderName);

					int orderid = info.getInt("id");
					order.setId(orderid);

					String createtime = info.getString("createtime");
					order.setCreateTime(createtime);

					String statemsg = info.getString("statemsg");
					order.setStateMsg(statemsg);

					int state = info.getInt("state");
					order.setState(state);

					result.add(order);
				}
				return result;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析Top10的用户名
	 */
	public static List parseUserInfoList(String response){
		// Checks no success flag. data's "count" bounds the loop over keys "0" to "count-1", and
		// any JSONException replaces the list with null, dropping the users already parsed.
		List userInfos;
		try {
			userInfos = new ArrayList();
			JSONObject json = new JSONObject(response);
			json = json.getJSONObject("data");
			int count = json.getInt("count");

			for (int i = 0; i < count; i++) {
				UserInfo info = new UserInfo();
				JSONObject jsonData = json.getJSONObject(i + "");

				double income = jsonData.getDouble("gameyields");
				info.setGameYields(income);

				String name = jsonData.getString("name");
				info.setName(name);

				userInfos.add(info);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			userInfos = null;
		}
		return userInfos;

	}

	/**
	 * 解析快递企业列表
	 */
	public static List parseExpressList(String response){
		// Follows the same pattern as parseUserInfoList: a loop bounded by count and null on any
		// JSONException.
		List expresses;
		try {
			JSONObject json = new JSONObject(response);
			json = json.getJSONObject("data");

			expresses = new ArrayList();
			for (int i = 0; i < json.getInt("count"); i++) {
				JSONObject jsonData = json.getJSONObject("" + i);
				Express ex = new Express();

				String name = jsonData.getString("name");
				ex.setName(name);
				String phone = jsonData.getString("telephone");
				ex.setTelephone(phone);
				int id = jsonData.getInt("id");
				ex.setId(id);
				double score1 = jsonData.getDouble("totalscore1");
				ex.setTotalScore1(score1);
				double score2 = jsonData.getDouble("totalscore2");
				ex.setTotalScore2(score2);
				double score3 = jsonData.getDouble("totalscore3");
				ex.setTotalScore3(score3);
				// totalcount belongs to each company and is separate from data's "count", which
				// bounds the loop.
				int count = jsonData.getInt("totalcount");
				ex.setTotalCount(count);

				expresses.add(ex);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			expresses = null;
		}
		return expresses;

	}
}
