/*
 * 替代服务器（stand-in）：应用自己的后台无法取得，这是它在本机的替代品，不是应用的一部分。
 * 用户、故事与照片、评论、好友、群组、故事书、订单、消息都保存在内存中；客户端提交什么，之后就读到什么。
 * 应答是一个扁平的 JSON 对象：成功时只有数据键；失败时为 {"error":"可读的错误信息"}（ApiResponse.hasError 读取）。
 * 本应以短信或邮件发出的验证码与验证链接写到服务器日志（标准输出）。
 */
package com.elderia.android.stub.server;

import com.elderia.android.stub.server.ApiServer.Body;
import com.elderia.android.stub.server.ApiServer.Req;

import org.apache.commons.fileupload.FileItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * 后台的数据与各个接口
 */
@SuppressWarnings("unchecked")
final class Backend
{
	/** 业务错误：作为 {"error":"错误信息"} 返回 */
	static final class Fail extends RuntimeException
	{
		Fail(String msg)
		{
			super(msg);
		}
	}

	/** 不需要登录的接口 */
	private static final Set<String> OPEN = new HashSet<String>(Arrays.asList("/user/login", "/user/signup", "/user/mregister",
			"/user/registernumber", "/user/validmobile", "/user/checkunique", "/crash/report", "/pay/alipaywap"));

	private final String base;
	private final Random random = new Random();
	private long seq = 1000;
	private final Map<Long, Map<String, Object>> users = new LinkedHashMap<Long, Map<String, Object>>(),
			stories = new LinkedHashMap<Long, Map<String, Object>>(), images = new HashMap<Long, Map<String, Object>>(),
			topics = new LinkedHashMap<Long, Map<String, Object>>(), groups = new LinkedHashMap<Long, Map<String, Object>>(),
			books = new LinkedHashMap<Long, Map<String, Object>>(), orders = new LinkedHashMap<Long, Map<String, Object>>(),
			addresses = new LinkedHashMap<Long, Map<String, Object>>(), messages = new LinkedHashMap<Long, Map<String, Object>>();
	private final List<Map<String, Object>> invites = new ArrayList<Map<String, Object>>(), feedbacks = new ArrayList<Map<String, Object>>(),
			reports = new ArrayList<Map<String, Object>>();
	/** 令牌 → 用户 */
	private final Map<String, Long> sessions = new HashMap<String, Long>();
	/** 手机号 → 短信验证码；已验证的手机号；邮件验证码 → 用户 */
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Set<String> validMobiles = new HashSet<String>();
	private final Map<String, Long> emailCodes = new HashMap<String, Long>();
	/** "我:对方" → {status 1 好友 / 2 我邀请了对方 / 3 对方邀请了我, notename, notemsg} */
	private final Map<String, Map<String, Object>> relations = new HashMap<String, Map<String, Object>>();
	/** "群:用户" → 角色（0 待审核，1 群主，2 管理员，3 成员） */
	private final Map<String, Integer> roles = new HashMap<String, Integer>();
	/** 图片键 → 图片 */
	private final Map<String, Body> files = new HashMap<String, Body>();
	private final List<Map<String, Object>> skins = new ArrayList<Map<String, Object>>(), printTypes = new ArrayList<Map<String, Object>>(),
			shippings = new ArrayList<Map<String, Object>>(), activities = new ArrayList<Map<String, Object>>();

	/** 登录应答中发布的客户端版本与下载地址（发布新版本即改这里的 version） */
	private final Map<String, Object> client;

	private Req r;
	private long me;

	Backend(String base)
	{
		this.base = base;
		client = obj("version", "0", "download_url", base + "/app");
		skins.add(obj("skin_id", 1, "name", "经典横版", "description", "横版精装故事书", "foldername", "classic", "thumb", "thumb.png", "css",
				"classic.css", "per_page", 2, "preview_url", base + "/", "width", 800, "height", 600, "hasfront", 1, "hasend", 1,
				"minpic", 10, "maxpic", 200, "frontpicnum", 1, "base_url", base + "/", "code", "classic", "copies", 2, "has_title_page", 1,
				"has_last_page", 1));
		skins.add(obj("skin_id", 2, "name", "简约方册", "description", "方形平装故事书", "foldername", "square", "thumb", "thumb.png", "css",
				"square.css", "per_page", 1, "preview_url", base + "/", "width", 600, "height", 600, "hasfront", 1, "hasend", 0,
				"minpic", 5, "maxpic", 100, "frontpicnum", 1, "base_url", base + "/", "code", "square", "copies", 1, "has_title_page", 0,
				"has_last_page", 0));
		for (Map<String, Object> skin : skins)
			for (int k = 1; k <= 2; k++)
			{
				long id = id(skin, "skin_id") * 10 + k;
				String thumb = "static/printtype/" + id + ".png";
				printTypes.add(obj("_skin", skin.get("skin_id"), "skin_printtype_id", id, "name", k == 1 ? "精装" : "平装", "thumb", thumb,
						"skin_scale", k == 1 ? 98.0 : 58.0, "minpage", 20, "maxpage", 100, "page_scale", k == 1 ? 2.0 : 1.0, "folioSize", "8寸",
						"coverStuff", k == 1 ? "硬壳" : "铜版纸", "coverTech", "覆膜", "pageStuff", "哑粉纸", "pageTech", "四色印刷", "bindingTech",
						k == 1 ? "锁线" : "胶装", "printingTech", "数码印刷", "images", list(obj("title", "封面", "desc", "样张", "url", thumb))));
			}
		shippings.add(obj("shipping_id", 1, "shipping_name", "快递", "ship_amount", 10.0));
		shippings.add(obj("shipping_id", 2, "shipping_name", "EMS", "ship_amount", 20.0));
		for (int k = 1; k <= 2; k++)
		{
			activities.add(obj("title", "家庭故事征集第" + k + "期", "description", "讲出你家的故事", "pic", "event" + k, "url", base + "/activity/page/" + k));
			try
			{
				files.put("event" + k, ApiServer.placeholder(0xF0A030 * k));
			} catch (java.io.IOException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}

	static Map<String, Object> obj(Object... kv)
	{
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int k = 0; k < kv.length; k += 2)
			m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	private static List<Object> list(Object... items)
	{
		return new ArrayList<Object>(Arrays.asList(items));
	}

	private static long id(Map<String, ?> m, String key)
	{
		Object v = m.get(key);
		return v == null ? 0 : ((Number) v).longValue();
	}

	private static long now()
	{
		return System.currentTimeMillis() / 1000;
	}

	private String s(String key)
	{
		String v = r.params.get(key);
		return v == null ? "" : v;
	}

	private long l(String key)
	{
		try
		{
			return Long.parseLong(s(key).trim());
		} catch (NumberFormatException e)
		{
			return 0;
		}
	}

	private int i(String key, int def)
	{
		return r.params.containsKey(key) ? (int) l(key) : def;
	}

	private static Map<String, Object> find(Map<Long, Map<String, Object>> table, long id, String what)
	{
		Map<String, Object> m = table.get(id);
		if (m == null) throw new Fail(what + "不存在");
		return m;
	}

	private static <T> List<T> where(Collection<T> all, Predicate<T> p)
	{
		return all.stream().filter(p).collect(Collectors.toList());
	}

	private static <T> List<T> reversed(List<T> l)
	{
		Collections.reverse(l);
		return l;
	}

	private String key()
	{
		return String.format("%024x", new java.math.BigInteger(96, random));
	}

	/** 保存上传的图片，返回它的键 */
	private String store(FileItem file)
	{
		String k = key();
		files.put(k, new Body(file.getContentType() == null ? "image/jpeg" : file.getContentType(), file.get()));
		return k;
	}

	/** 分页：page 从 1 起，pagesize 默认 10 */
	private Map<String, Object> page(Map<String, Object> out, String key, List<Map<String, Object>> all, Function<Map<String, Object>, Object> render)
	{
		int size = Math.max(1, i("pagesize", 10)), page = Math.max(1, i("page", 1));
		List<Object> items = new ArrayList<Object>();
		for (int k = (page - 1) * size; k < Math.min(all.size(), page * size); k++)
			items.add(render.apply(all.get(k)));
		out.put(key, items);
		out.put("pagination", obj("total_items", all.size(), "total_pages", (all.size() + size - 1) / size, "current_page", page, "items_per_page", size));
		return out;
	}

	/** 一次请求；返回 JSON 对象（Map）、Body 或 null（404） */
	synchronized Object handle(Req req) throws Exception
	{
		r = req;
		Long uid = r.token == null ? null : sessions.get(r.token);
		me = uid == null ? 0 : uid;
		boolean api = r.path.startsWith("/api/");
		String p = api ? r.path.substring(4) : r.path;
		if (p.startsWith("/image/get/"))
			return files.get(p.substring(11).split("[_.]")[0]);
		if (p.startsWith("/template/") || p.startsWith("/static/"))
			return ApiServer.placeholder(0x404040 | (p.hashCode() & 0x7F7F7F));
		if (p.startsWith("/previews/") || p.startsWith("/albums/"))
			return preview(p);
		if (p.startsWith("/activity/page/"))
			return Body.html(String.valueOf(activities.get((int) Long.parseLong(p.substring(15)) - 1).get("title")), "<p>讲出你家的故事，上传照片即可参加。</p>");
		if (api && me == 0 && !OPEN.contains(p))
			throw new Fail("请先登录");
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		Map<String, Object> u = users.get(me);
		switch (p)
		{
		// ---- 静态页面 ----
		case "/about/terms":
			return Body.html("服务条款", "<p>使用本应用即表示同意：你上传的故事与照片归你所有，仅按你选择的范围展示。</p>");
		case "/about/intro":
			return Body.html("功能介绍", "<p>用照片记录家庭故事，按时间线与日历浏览，与亲友、群组分享，并可印成故事书。</p>");
		case "/about/help":
			return Body.html("帮助", "<p>在时间线点击“+”发布故事；在“故事书”中选择故事生成并下单印刷。</p>");
		case "/password/forget":
			return Body.html("找回密码", "<p>请用注册时的手机号重新获取验证码，或联系客服重置密码。</p>");
		case "/app":
			return Body.html("下载应用", "<p>在应用商店搜索本应用即可下载。</p>");
		case "/cert/verifyemail":
		{
			Map<String, Object> v = users.get(emailCodes.remove(s("code")));
			if (v == null) return Body.html("验证失败", "<p>链接无效或已使用。</p>");
			v.put("email_status", 1);
			return Body.html("邮箱已验证", "<p><a href=\"elderia://app/email/verify/10\">返回应用</a></p>");
		}
		// ---- 地理编码（两个地图服务的替代，地址由坐标生成）----
		case "/geocoder/v2/":
		{
			String[] ll = s("location").split(",");
			Map<String, Object> a = address(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
			return obj("status", 0, "result", obj("location", obj("lat", a.get("lat"), "lng", a.get("lng")), "formatted_address", a.get("full"),
					"business", a.get("business"), "addressComponent", obj("city", a.get("city"), "district", a.get("district"), "province",
							a.get("province"), "street", a.get("street"), "street_number", a.get("number"))));
		}
		case "/maps/api/geocode/json":
		{
			String[] ll = s("latlng").split(",");
			Map<String, Object> a = address(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
			List<Object> parts = list();
			for (String[] t : new String[][] { { "number", "street_number" }, { "street", "route" }, { "city", "locality" },
					{ "district", "sublocality" }, { "province", "administrative_area_level_1" }, { "country", "country" } })
				parts.add(obj("long_name", a.get(t[0]), "short_name", a.get(t[0]), "types", list(t[1], "political")));
			return obj("status", "OK", "results", list(obj("formatted_address", a.get("full"), "address_components", parts, "geometry",
					obj("location", obj("lat", a.get("lat"), "lng", a.get("lng"))))));
		}

		// ---- 账号 ----
		case "/user/registernumber":
			if (userBy("mobile", s("mobile")) != null) throw new Fail("该手机号已注册");
			sms(s("mobile"));
			return out;
		case "/user/validmobile":
			if (!s("validCode").equals(smsCodes.get(s("mobile")))) throw new Fail("验证码错误");
			smsCodes.remove(s("mobile"));
			validMobiles.add(s("mobile"));
			return out;
		case "/user/checkunique":
			if (userBy("email", s("email")) != null) throw new Fail("该邮箱已被注册");
			return out;
		case "/user/signup":
		case "/user/mregister":
		{
			boolean byMobile = p.equals("/user/mregister");
			String account = s(byMobile ? "mobile" : "email");
			if (account.isEmpty() || userBy(byMobile ? "mobile" : "email", account) != null) throw new Fail(byMobile ? "该手机号已注册" : "该邮箱已被注册");
			if (byMobile && !validMobiles.remove(account)) throw new Fail("手机号尚未验证");
			if (s("password").isEmpty() || !s("password").equals(s("password_confirm"))) throw new Fail("两次输入的密码不一致");
			long id = ++seq;
			u = obj("user_id", id, "username", "", "nickname", s("nickname").isEmpty() ? account : s("nickname"), "avatar", "", "gender", 0,
					"birthday", 0, "summary", "", "email", byMobile ? "" : account, "email_status", 0, "mobile", byMobile ? account : "",
					"mobile_status", byMobile ? 1 : 0, "is_change", 1, "theme_bg", "", "regtime", now(), "homenation", 0, "homeprovince", 0,
					"homecity", 0, "homearea", 0, "_password", s("password"), "_config", obj("upload", 1, "private", 0), "_unread",
					obj("story_books", 0, "contacts", 0, "comments", 0, "comments_other", 0, "system", 0));
			users.put(id, u);
			if (!byMobile) mailVerify(u);
			return session(u, out);
		}
		case "/user/login":
		{
			String name = s("username");
			for (Map<String, Object> c : users.values())
				if ((name.equals(c.get("username")) || name.equals(c.get("email")) || name.equals(c.get("mobile"))) && !name.isEmpty())
				{
					if (!s("password").equals(c.get("_password"))) throw new Fail("密码错误");
					return session(c, out);
				}
			throw new Fail("用户不存在");
		}
		case "/user/logininfo":
			return info(u, out);
		case "/user/logout":
			sessions.remove(r.token);
			return out;
		case "/user/update":
		{
			if (!s("username").isEmpty())
			{
				Map<String, Object> other = userBy("username", s("username"));
				if (other != null && other != u) throw new Fail("用户名已被使用");
				u.put("username", s("username"));
				u.put("is_change", 0);
			}
			for (String k : new String[] { "nickname", "summary" })
				if (r.params.containsKey(k)) u.put(k, s(k));
			for (String k : new String[] { "birthday", "gender", "homenation", "homeprovince", "homecity", "homearea" })
				if (r.params.containsKey(k)) u.put(k, l(k));
			for (String k : new String[] { "avatar", "theme_bg" })
				if (r.files.containsKey(k)) u.put(k, store(r.files.get(k)));
			out.put("user", user(u));
			return out;
		}
		case "/user/changepwd":
			if (!s("oldpassword").equals(u.get("_password"))) throw new Fail("原密码错误");
			if (s("password").isEmpty() || !s("password").equals(s("password_confirm"))) throw new Fail("两次输入的密码不一致");
			u.put("_password", s("password"));
			return out;
		case "/user/updatedevicetoken":
			u.put("_device_token", s("device_token"));
			return out;
		case "/user/getconfig":
			out.put("config", u.get("_config"));
			return out;
		case "/user/upconfig":
			((Map<String, Object>) u.get("_config")).put(s("config"), l("configdata"));
			return out;
		case "/user/otherinfo":
		{
			Map<String, Object> j = user(find(users, l("user_id"), "用户"));
			List<Object> photos = list();
			for (Map<String, Object> st : storiesOf(l("user_id")))
				photos.addAll((List<Object>) st.get("images"));
			j.put("images", photos.subList(0, Math.min(20, photos.size())));
			out.put("user", j);
			return out;
		}
		case "/user/qrcode":
			return ApiServer.qrCode("elderia://qr/user/" + me);
		case "/info/update":
		{
			Map<String, Object> unread = (Map<String, Object>) u.get("_unread");
			String[] names = { "comments", "contacts", "story_books", "system", "comments_other" };
			int type = i("type", 0);
			if (l("op") == 1 && type >= 5 && type <= 9) unread.put(names[type - 5], 0);
			out.putAll(unread);
			return out;
		}
		case "/cert/mobile":
			if (userBy("mobile", s("mobile")) != null) throw new Fail("该手机号已被绑定");
			u.put("_pending_mobile", s("mobile"));
			sms(s("mobile"));
			return out;
		case "/cert/getverifycode":
			if (u.get("_pending_mobile") == null) throw new Fail("请先填写手机号");
			sms((String) u.get("_pending_mobile"));
			return out;
		case "/cert/bindmobile":
		{
			String mobile = (String) u.get("_pending_mobile");
			if (mobile == null || !s("validCode").equals(smsCodes.get(mobile))) throw new Fail("验证码错误");
			smsCodes.remove(mobile);
			u.remove("_pending_mobile");
			u.put("mobile", mobile);
			u.put("mobile_status", 1);
			out.put("user", user(u));
			return out;
		}
		case "/cert/unbindmobile":
			u.put("mobile", "");
			u.put("mobile_status", 0);
			out.put("user", user(u));
			return out;
		case "/cert/bindemail":
		{
			Map<String, Object> other = userBy("email", s("email"));
			if (other != null && other != u) throw new Fail("该邮箱已被注册");
			u.put("email", s("email"));
			u.put("email_status", 0);
			mailVerify(u);
			out.put("user", user(u));
			return out;
		}
		case "/cert/resendemail":
			mailVerify(u);
			out.put("user", user(u));
			return out;
		case "/cert/unbindemail":
			u.put("email", "");
			u.put("email_status", 0);
			out.put("user", user(u));
			return out;

		// ---- 故事与照片 ----
		case "/image/create":
		{
			long sid = ++seq;
			Map<String, Object> loc = obj();
			for (String k : new String[] { "address", "full_address", "city", "business", "province", "country", "street", "street_number", "lat", "lng" })
				if (r.params.containsKey(k)) loc.put(k, k.startsWith("l") ? (Object) Double.valueOf(s(k)) : s(k));
			List<Long> gids = new ArrayList<Long>();
			for (String g : s("groupids[]").split(","))
				if (!g.trim().isEmpty()) gids.add(Long.parseLong(g.trim()));
			List<Object> imgs = list();
			for (int k = 0; r.params.containsKey("image[name][" + k + "]"); k++)
			{
				long iid = ++seq;
				Map<String, Object> img = obj("album_image_id", iid, "image_mongo_id", key(), "type", s("image[type][" + k + "]"), "name",
						s("image[name][" + k + "]"), "width", l("image[width][" + k + "]"), "height", l("image[height][" + k + "]"), "filesize",
						l("image[filesize][" + k + "]"), "md5", s("image[md5][" + k + "]"), "current_size", 0, "status", 0, "_story", sid);
				images.put(iid, img);
				imgs.add(img);
			}
			Map<String, Object> st = obj("story_id", sid, "story_id_hash", Long.toString(sid * 7919, 36), "title", s("title"), "viewperm",
					i("viewperm", 0), "status", imgs.isEmpty() ? 1 : 0, "location", loc, "created", now(), "images", imgs, "_uid", me, "_groups", gids);
			stories.put(sid, st);
			out.put("story", story(st));
			return out;
		}
		case "/image/upload":
		{
			Map<String, Object> img = find(images, l("image_id"), "图片");
			Map<String, Object> st = stories.get(id(img, "_story"));
			if (st == null || id(st, "_uid") != me) throw new Fail("图片不存在");
			FileItem file = r.files.get("file");
			if (file != null)
			{
				files.put((String) img.get("image_mongo_id"), new Body("image/jpeg", file.get()));
				img.put("current_size", file.getSize());
				img.put("status", 2);
				boolean done = true;
				for (Object o : (List<Object>) st.get("images"))
					done &= id((Map<String, Object>) o, "status") == 2;
				st.put("status", done ? 1 : 0);
			}
			out.put("image", img);
			return out;
		}
		case "/story/timeline":
		{
			long owner = r.params.containsKey("user_id") ? l("user_id") : me;
			long from = r.params.containsKey("starttime") ? l("starttime") : Long.MIN_VALUE, to = r.params.containsKey("endtime") ? l("endtime") : Long.MAX_VALUE;
			List<Map<String, Object>> all = where(storiesOf(owner), st -> id(st, "created") >= from && id(st, "created") <= to);
			return page(out, "stories", "asc".equals(s("orderby")) ? reversed(all) : all, this::story);
		}
		case "/story/timelinesimple":
		{
			Map<Long, Map<String, Object>> days = new LinkedHashMap<Long, Map<String, Object>>();
			List<Map<String, Object>> all = where(storiesOf(l("user_id")), st -> id(st, "created") >= l("starttime") && id(st, "created") <= l("endtime"));
			for (Map<String, Object> st : reversed(all))
			{
				Map<String, Object> day = days.computeIfAbsent(start(id(st, "created"), Calendar.DAY_OF_MONTH), d -> obj("mid", "", "count", 0, "timestamp", d));
				day.put("count", id(day, "count") + 1);
				List<Map<String, Object>> imgs = (List<Map<String, Object>>) st.get("images");
				if (!imgs.isEmpty()) day.put("mid", imgs.get(0).get("image_mongo_id"));
			}
			out.put("stories", new ArrayList<Object>(days.values()));
			// 整个区间是一页：应用每次载入一个区间（ListCache 读 pagination 判断能否再载入）
			out.put("pagination", obj("total_items", days.size(), "total_pages", 1, "current_page", 1, "items_per_page", days.size()));
			return out;
		}
		case "/story/getone":
		{
			Map<String, Object> st = find(stories, l("story_id"), "故事");
			if (!visible(st)) throw new Fail("故事不存在");
			out.put("story", story(st));
			return out;
		}
		case "/story/delete":
		{
			Map<String, Object> st = find(stories, l("story_id"), "故事");
			if (id(st, "_uid") != me) throw new Fail("只能删除自己的故事");
			stories.remove(id(st, "story_id"));
			for (Object o : (List<Object>) st.get("images"))
			{
				images.remove(id((Map<String, Object>) o, "album_image_id"));
				files.remove(((Map<String, Object>) o).get("image_mongo_id"));
			}
			topics.values().removeIf(t -> id(t, "_target") == 1 && id(t, "target_id") == id(st, "story_id"));
			messages.values().removeIf(m -> id(m, "_story") == id(st, "story_id"));
			return out;
		}
		case "/book/timeselect":
		{
			Map<Long, Map<String, Object>> months = new LinkedHashMap<Long, Map<String, Object>>();
			for (Map<String, Object> st : storiesOf(me))
			{
				Map<String, Object> m = months.computeIfAbsent(start(id(st, "created"), Calendar.MONTH), d -> obj("dateline", d, "story_num", 0));
				m.put("story_num", id(m, "story_num") + 1);
			}
			return page(out, "counts", new ArrayList<Map<String, Object>>(months.values()), m -> m);
		}
		case "/report/add":
			reports.add(obj("user_id", me, "target", s("target"), "target_id", l("target_id"), "created", now()));
			System.out.println("ApiServer: report " + s("target") + " " + s("target_id") + " by user " + me);
			return out;

		// ---- 评论 ----
		case "/topic/line":
			return page(out, "topics", where(topics.values(), t -> id(t, "_target") == l("target") && id(t, "target_id") == l("target_id")), this::topic);
		case "/topic/create":
		{
			int target = i("target", 1);
			Map<String, Object> owner = target == 2 ? find(books, l("target_id"), "故事书") : find(stories, l("target_id"), "故事");
			Map<String, Object> to = r.params.containsKey("to_tid") ? find(topics, l("to_tid"), "评论") : null;
			long tid = ++seq, ownerId = id(owner, "_uid");
			Map<String, Object> t = obj("topic_id", tid, "target_id", l("target_id"), "created", now(), "content", s("content"), "type",
					s("type").isEmpty() ? "first" : s("type"), "_uid", me, "_target", target, "_touid", to == null ? 0 : id(to, "_uid"));
			topics.put(tid, t);
			if (ownerId != me) notify(ownerId, t, target == 2 ? "story_books" : "comments");
			if (to != null && id(to, "_uid") != me && id(to, "_uid") != ownerId) notify(id(to, "_uid"), t, "comments_other");
			out.put("topic", topic(t));
			return out;
		}
		case "/topic/delete":
		{
			Map<String, Object> t = find(topics, l("topicid"), "评论");
			Map<String, Object> owner = id(t, "_target") == 2 ? books.get(id(t, "target_id")) : stories.get(id(t, "target_id"));
			if (id(t, "_uid") != me && (owner == null || id(owner, "_uid") != me)) throw new Fail("无权删除该评论");
			topics.remove(l("topicid"));
			messages.values().removeIf(m -> id(m, "_topic") == l("topicid"));
			return out;
		}

		// ---- 群组 ----
		case "/group/list":
			out.put("groupUsers", where(groups.values(), g -> roles.containsKey(id(g, "group_id") + ":" + me)).stream().map(g -> {
				Map<String, Object> j = group(g, false);
				Map<String, Object> item = new LinkedHashMap<String, Object>(j);
				item.put("group", j);
				return item;
			}).collect(Collectors.toList()));
			return out;
		case "/group/listbystory":
			out.put("groups", where(groups.values(), g -> role(id(g, "group_id"), me) > 0 && (id(g, "photoperm") == 0 || role(id(g, "group_id"), me) <= 2))
					.stream().map(g -> group(g, false)).collect(Collectors.toList()));
			return out;
		case "/group/view":
			out.put("group", group(find(groups, l("group_id"), "群组"), true));
			return out;
		case "/group/search":
			out.put("group", group(find(groups, l("keyword"), "群组"), false));
			return out;
		case "/group/story":
			find(groups, l("group_id"), "群组");
			return page(out, "stories", groupStories(l("group_id")), this::story);
		case "/group/create":
		{
			if (s("name").isEmpty()) throw new Fail("请填写群组名称");
			long gid = ++seq;
			Map<String, Object> g = obj("group_id", gid, "name", s("name"), "icon", "", "description", s("description"), "status", 0, "photoperm",
					i("photoperm", 0), "joinway", i("joinway", 0), "theme_bg", "");
			groups.put(gid, g);
			roles.put(gid + ":" + me, 1);
			out.put("group", group(g, true));
			return out;
		}
		case "/group/update":
		{
			Map<String, Object> g = manage(l("id"));
			if (r.params.containsKey("name")) g.put("name", s("name"));
			if (r.params.containsKey("description")) g.put("description", s("description"));
			for (String k : new String[] { "photoperm", "joinway" })
				if (r.params.containsKey(k)) g.put(k, i(k, 0));
			for (String k : new String[] { "icon", "theme_bg" })
				if (r.files.containsKey(k)) g.put(k, store(r.files.get(k)));
			out.put("group", group(g, true));
			return out;
		}
		case "/group/join":
		{
			long gid = l("group_id");
			Map<String, Object> g = find(groups, gid, "群组");
			boolean invited = invites.removeIf(v -> id(v, "_to") == me && "group".equals(v.get("type")) && id(v, "_group") == gid);
			int way = (int) id(g, "joinway");
			if (role(gid, me) > 0) throw new Fail("你已是群组成员");
			if (!invited && way >= 2) throw new Fail(way == 2 ? "该群组只能受邀加入" : "该群组已关闭加入");
			int level = invited || way == 0 ? 3 : 0;
			roles.put(gid + ":" + me, level);
			if (level == 0)
				for (Map.Entry<String, Integer> e : roles.entrySet())
					if (e.getKey().startsWith(gid + ":") && e.getValue() >= 1 && e.getValue() <= 2)
						invite(Long.parseLong(e.getKey().substring(e.getKey().indexOf(':') + 1)), "group_audit", gid);
			out.put("groupUser", obj("group_id", gid, "user_id", me, "level", level));
			return out;
		}
		case "/group/quit":
			if (role(l("group_id"), me) == 1) throw new Fail("群主不能退出，请解散群组");
			roles.remove(l("group_id") + ":" + me);
			return out;
		case "/group/disband":
		{
			long gid = l("group_id");
			find(groups, gid, "群组");
			if (role(gid, me) != 1) throw new Fail("只有群主可以解散群组");
			groups.remove(gid);
			roles.keySet().removeIf(k -> k.startsWith(gid + ":"));
			invites.removeIf(v -> id(v, "_group") == gid);
			return out;
		}
		case "/group/kick":
			manage(l("group_id"));
			if (role(l("group_id"), l("user_id")) == 1) throw new Fail("不能移除群主");
			roles.remove(l("group_id") + ":" + l("user_id"));
			return out;
		case "/group/audit":
			manage(l("group_id"));
			if (role(l("group_id"), l("user_id")) != 0) throw new Fail("没有该入群申请");
			roles.put(l("group_id") + ":" + l("user_id"), 3);
			invites.removeIf(v -> "group_audit".equals(v.get("type")) && id(v, "_group") == l("group_id") && id(v, "_from") == l("user_id"));
			return out;
		case "/group/invite":
		{
			long gid = l("group_id");
			if (role(gid, me) < 1) throw new Fail("你不是群组成员");
			for (int k = 0; r.params.containsKey("fuids[" + k + "]"); k++)
				if (role(gid, l("fuids[" + k + "]")) < 0) invite(l("fuids[" + k + "]"), "group", gid);
			return out;
		}
		case "/group/qrcode":
			return ApiServer.qrCode("elderia://qr/group/" + l("group_id"));

		// ---- 好友 ----
		case "/friend/list":
			out.put("friends", where(users.values(), f -> status(me, id(f, "user_id")) == 1).stream().map(f -> obj("fuser", user(f)))
					.collect(Collectors.toList()));
			return out;
		case "/friend/friendliststatus":
			out.put("users", where(users.values(), f -> id(f, "user_id") != me).stream()
					.map(f -> obj("fuid", String.valueOf(f.get("user_id")), "status", status(me, id(f, "user_id")), "mobile", f.get("mobile")))
					.collect(Collectors.toList()));
			return out;
		case "/friend/search":
		{
			String k = s("keyword");
			out.put("users", where(users.values(), f -> id(f, "user_id") != me && !k.isEmpty() && (k.equals(f.get("username"))
					|| k.equals(f.get("email")) || k.equals(f.get("mobile")) || String.valueOf(f.get("nickname")).contains(k)))
					.stream().map(this::user).collect(Collectors.toList()));
			return out;
		}
		case "/friend/invite":
		{
			List<Object> fusers = list();
			for (String f : s("fuids[]").split(","))
			{
				if (f.trim().isEmpty() || Long.parseLong(f.trim()) == me) continue;
				long fid = Long.parseLong(f.trim());
				Map<String, Object> fu = find(users, fid, "用户");
				if (status(me, fid) == 3) befriend(fid);
				else if (status(me, fid) == 0)
				{
					relation(me, fid).put("status", 2);
					relation(fid, me).put("status", 3);
					invite(fid, "friend", 0);
				}
				fusers.add(user(fu));
			}
			out.put("fusers", fusers);
			return out;
		}
		case "/friend/accept":
		{
			Map<String, Object> fu = find(users, l("fuid"), "用户");
			if (status(me, l("fuid")) != 3) throw new Fail("没有该好友请求");
			befriend(l("fuid"));
			out.put("fuser", user(fu));
			return out;
		}
		case "/friend/delete":
			relations.remove(me + ":" + l("fuid"));
			relations.remove(l("fuid") + ":" + me);
			return out;
		case "/friend/note":
			if (status(me, l("fuid")) != 1) throw new Fail("对方不是你的好友");
			relation(me, l("fuid")).put("notename", s("notename"));
			relation(me, l("fuid")).put("notemsg", s("notemsg"));
			return out;
		case "/user/invitelist":
			return page(out, "invites", reversed(where(invites, v -> id(v, "_to") == me)),
					v -> obj("created", v.get("created"), "type", v.get("type"), "user", user(users.get(id(v, "_from"))), "group",
							groups.containsKey(id(v, "_group")) ? group(groups.get(id(v, "_group")), false) : null));
		case "/user/batchdelinvite":
			invites.removeIf(v -> id(v, "_to") == me);
			return out;

		// ---- 故事书与订单 ----
		case "/book/list":
		{
			long owner = r.params.containsKey("user_id") ? l("user_id") : me;
			return page(out, "books", reversed(where(books.values(), b -> id(b, "_uid") == owner
					&& (owner == me || (id(b, "viewperm") == 0 && status(me, owner) == 1)))), this::book);
		}
		case "/storybook/create":
		case "/storybook/edit":
		{
			Map<String, Object> b;
			if (p.equals("/storybook/edit"))
			{
				b = find(books, l("id"), "故事书");
				if (id(b, "_uid") != me) throw new Fail("只能编辑自己的故事书");
			} else
			{
				long bid = ++seq;
				b = obj("book_id", bid, "book_id_hash", Long.toString(bid * 7919, 36), "created", now(), "_uid", me);
				books.put(bid, b);
			}
			b.put("name", s("name"));
			b.put("description", s("description"));
			b.put("skin_id", l("skin_id"));
			b.put("type", i("type", 1));
			b.put("viewperm", i("viewperm", 0));
			List<Object> items = list();
			String last = "";
			int pics = 0;
			for (int k = 0; r.params.containsKey("type_id[" + k + "]"); k++)
			{
				Map<String, Object> st = find(stories, l("type_id[" + k + "]"), "故事");
				List<Object> bimgs = list();
				for (Object o : (List<Object>) st.get("images"))
				{
					Map<String, Object> img = (Map<String, Object>) o;
					bimgs.add(obj("title", img.get("name"), "width", img.get("width"), "height", img.get("height"), "book_item_id", st.get("story_id"),
							"image_mongo_id", img.get("image_mongo_id")));
					last = (String) img.get("image_mongo_id");
				}
				pics += bimgs.size();
				items.add(obj("type_id", st.get("story_id"), "title", s("title[" + k + "]"), "location", st.get("location"), "dateline",
						r.params.containsKey("dateline[" + k + "]") ? l("dateline[" + k + "]") : st.get("created"), "images", bimgs));
			}
			b.put("bookitems", items);
			b.put("pic_num", pics);
			b.put("last_pic", last);
			out.put("book", book(b));
			return out;
		}
		case "/storybook/getbookitem":
		{
			Map<String, Object> b = find(books, l("id"), "故事书");
			if (id(b, "_uid") != me && (id(b, "viewperm") != 0 || status(me, id(b, "_uid")) != 1)) throw new Fail("故事书不存在");
			out.put("book", book(b));
			return out;
		}
		case "/book/delete":
			if (id(find(books, l("id"), "故事书"), "_uid") != me) throw new Fail("只能删除自己的故事书");
			books.remove(l("id"));
			return out;
		case "/order/skinlist":
			return page(out, "skins", skins, sk -> sk);
		case "/order/listmain":
			out.put("list", obj("shippinglist", shippings, "addresslist", where(addresses.values(), a -> id(a, "_uid") == me), "printtypelist",
					where(printTypes, pt -> id(pt, "_skin") == l("skin_id"))));
			return out;
		case "/order/addresslist":
			out.put("list", where(addresses.values(), a -> id(a, "_uid") == me));
			return out;
		case "/order/addressadd":
		case "/order/addressedit":
		{
			Map<String, Object> a;
			if (p.endsWith("edit"))
			{
				a = find(addresses, l("id"), "地址");
				if (id(a, "_uid") != me) throw new Fail("地址不存在");
			} else
			{
				a = obj("user_address_id", ++seq, "_uid", me);
				addresses.put(id(a, "user_address_id"), a);
			}
			for (String k : new String[] { "consignee", "mobile", "address", "zipcode" })
				a.put(k, s(k));
			for (String k : new String[] { "country", "province", "city", "district" })
				a.put(k, l(k));
			out.put("address", a);
			return out;
		}
		case "/order/addressdel":
			if (id(find(addresses, l("id"), "地址"), "_uid") != me) throw new Fail("地址不存在");
			addresses.remove(l("id"));
			return out;
		case "/order/create":
		{
			Map<String, Object> b = find(books, l("bookid"), "故事书");
			Map<String, Object> sk = skins.stream().filter(x -> id(x, "skin_id") == l("skin_id")).findFirst().orElseThrow(() -> new Fail("模板不存在"));
			Map<String, Object> pt = printTypes.stream().filter(x -> id(x, "skin_printtype_id") == l("printtype_id")).findFirst()
					.orElseThrow(() -> new Fail("印刷方式不存在"));
			Map<String, Object> ship = shippings.stream().filter(x -> id(x, "shipping_id") == l("skip_id")).findFirst()
					.orElseThrow(() -> new Fail("配送方式不存在"));
			int num = Math.max(1, i("book_num", 1));
			double price = ((Number) pt.get("skin_scale")).doubleValue()
					+ Math.max(0, pages(sk, b) - id(pt, "minpage")) * ((Number) pt.get("page_scale")).doubleValue();
			double shipAmount = ((Number) ship.get("ship_amount")).doubleValue();
			long oid = ++seq;
			Map<String, Object> o = obj("order_id", oid, "order_sn", String.format("%d%06d", now(), oid), "book_num", num, "goods_amount", price * num,
					"ship_amount", shipAmount, "order_amount", price * num + shipAmount, "shipping_id", ship.get("shipping_id"), "shipping_name",
					ship.get("shipping_name"), "pay_status", 0, "order_status", 0, "shipping_status", 0, "created", now(), "_uid", me, "_book",
					b.get("book_id"), "_skin", sk, "_printtype", pt);
			for (String k : new String[] { "consignee", "mobile", "address", "zipcode" })
				o.put(k, s(k));
			for (String k : new String[] { "country", "province", "city", "district" })
				o.put(k, l(k));
			orders.put(oid, o);
			out.put("order", order(o));
			return out;
		}
		case "/order/list":
			return page(out, "orders", reversed(where(orders.values(), o -> id(o, "_uid") == me && matches(o))), this::order);
		case "/order/main":
		{
			String[][] filters = { { "pay", "pay_status=0&order_status=0" }, { "shipping", "shipping_status=0&pay_status=2" },
					{ "shiped", "shipping_status=1&order_status=1" } };
			Map<String, Object> sums = obj();
			for (String[] f : filters)
			{
				r.params.clear();
				for (String kv : f[1].split("&"))
					r.params.put(kv.split("=")[0], kv.split("=")[1]);
				List<Map<String, Object>> mine = reversed(where(orders.values(), o -> id(o, "_uid") == me && matches(o)));
				sums.put(f[0], obj("count", mine.size(), "order", mine.isEmpty() ? null : order(mine.get(0))));
			}
			out.put("list", sums);
			return out;
		}
		case "/order/delete":
		{
			Map<String, Object> o = myOrder(l("id"));
			if (id(o, "pay_status") != 0) throw new Fail("已付款的订单不能取消");
			orders.remove(l("id"));
			return out;
		}
		case "/order/status":
		{
			Map<String, Object> o = myOrder(l("id"));
			if (l("type") != 2 || id(o, "pay_status") != 2) throw new Fail("订单尚未付款");
			o.put("shipping_status", 2);
			o.put("order_status", 1);
			return out;
		}
		case "/book/getorderbysn":
			out.put("order", order(orderBySn(s("qrcode_sn"))));
			return out;
		case "/pay/alipaywap":
		{
			Map<String, Object> o = find(orders, l("order_id"), "订单");
			return Body.html("订单支付", "<p>订单 " + o.get("order_sn") + " 应付 " + o.get("order_amount") + " 元：支付服务不可用，订单未支付"
					+ "。</p><script>location.href='js-call://pay/0';</script>");
		}

		// ---- 动态、消息与其他 ----
		case "/feed/nlist":
			return page(out, "feeds", reversed(where(stories.values(), st -> id(st, "status") == 1 && visible(st) && (id(st, "_uid") == me
					|| status(me, id(st, "_uid")) == 1 || ((List<Long>) st.get("_groups")).stream().anyMatch(g -> role(g, me) > 0)))),
					st -> obj("feed_id", st.get("story_id"), "type", "STORY", "content", obj("story", story(st))));
		case "/message/list":
			return page(out, "messages", reversed(where(messages.values(), m -> id(m, "_to") == me && id(m, "_mine") == l("is_mine"))), this::message);
		case "/message/batchdel":
			messages.values().removeIf(m -> id(m, "_to") == me && id(m, "_mine") == l("is_mine"));
			return out;
		case "/message/read":
		{
			Map<String, Object> m = find(messages, l("messageid"), "消息");
			if (id(m, "_to") != me) throw new Fail("消息不存在");
			m.put("is_read", 1);
			out.put("story", story(find(stories, id(m, "_story"), "故事")));
			return out;
		}
		case "/activity/list":
			return page(out, "activities", activities, a -> a);
		case "/feedback/list":
			return page(out, "feedbacks", reversed(where(feedbacks, f -> id(f, "_uid") == me)), f -> f);
		case "/about/feedback":
			if (s("content").isEmpty()) throw new Fail("请填写反馈内容");
			feedbacks.add(obj("status", 0, "created", now(), "content", s("content"), "reply_content", "", "_uid", me));
			return out;
		case "/crash/report":
			System.out.println("ApiServer: crash report from user " + s("user_id") + " (" + s("device_msg") + "):\n" + s("exception_msg"));
			return out;
		default:
			return null;
		}
	}

	private Map<String, Object> userBy(String field, String value)
	{
		for (Map<String, Object> u : users.values())
			if (!value.isEmpty() && value.equals(u.get(field))) return u;
		return null;
	}

	/** 本应发送的短信写到日志 */
	private void sms(String mobile)
	{
		if (mobile.isEmpty()) throw new Fail("请填写手机号");
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		System.out.println("ApiServer: SMS to " + mobile + ": 验证码 " + code + " elderia://app/sms/valid/" + code);
	}

	/** 本应发送的验证邮件写到日志 */
	private void mailVerify(Map<String, Object> u)
	{
		String code = key();
		emailCodes.put(code, id(u, "user_id"));
		System.out.println("ApiServer: mail to " + u.get("email") + ": " + base + "/cert/verifyemail?code=" + code);
	}

	private Map<String, Object> session(Map<String, Object> u, Map<String, Object> out)
	{
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, id(u, "user_id"));
		me = id(u, "user_id");
		if (r.params.containsKey("device_token")) u.put("_device_token", s("device_token"));
		out.put("token", obj("token", token));
		return info(u, out);
	}

	private Map<String, Object> info(Map<String, Object> u, Map<String, Object> out)
	{
		out.put("user", user(u));
		out.put("config", u.get("_config"));
		out.put("client", client);
		out.put("totalinfo", u.get("_unread"));
		return out;
	}

	/** 由坐标生成的地址 */
	private static Map<String, Object> address(double lat, double lng)
	{
		Map<String, Object> a = obj("lat", lat, "lng", lng, "country", "中国", "province", "纬" + (int) Math.floor(lat) + "省", "city",
				"经" + (int) Math.floor(lng) + "市", "district", "第" + (int) Math.floor((lat - Math.floor(lat)) * 60) + "区", "street",
				"第" + (int) Math.floor((lng - Math.floor(lng)) * 60) + "街", "number", String.format("%.4f,%.4f号", lat, lng));
		a.put("business", a.get("district") + "商圈");
		a.put("full", "" + a.get("province") + a.get("city") + a.get("district") + a.get("street") + a.get("number"));
		return a;
	}

	private static long start(long secs, int field)
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(secs * 1000);
		if (field == Calendar.MONTH) c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	private int status(long a, long b)
	{
		Map<String, Object> rel = relations.get(a + ":" + b);
		return rel == null ? 0 : (int) id(rel, "status");
	}

	private Map<String, Object> relation(long a, long b)
	{
		return relations.computeIfAbsent(a + ":" + b, k -> obj("status", 0, "notename", "", "notemsg", ""));
	}

	private void befriend(long fid)
	{
		relation(me, fid).put("status", 1);
		relation(fid, me).put("status", 1);
		invites.removeIf(v -> "friend".equals(v.get("type")) && ((id(v, "_to") == me && id(v, "_from") == fid) || (id(v, "_to") == fid && id(v, "_from") == me)));
	}

	private void invite(long to, String type, long gid)
	{
		find(users, to, "用户");
		invites.add(obj("created", now(), "type", type, "_to", to, "_from", me, "_group", gid));
		bump(to, "contacts");
	}

	private void bump(long uid, String counter)
	{
		Map<String, Object> unread = (Map<String, Object>) users.get(uid).get("_unread");
		unread.put(counter, id(unread, counter) + 1);
	}

	/** 评论的通知：is_mine=1 为我的故事上的评论，0 为别人故事上回复我的评论 */
	private void notify(long to, Map<String, Object> t, String counter)
	{
		long mid = ++seq;
		messages.put(mid, obj("message_id", mid, "created", now(), "simple_content", t.get("content"), "target", t.get("type").equals("reply") ? "reply"
				: "comment", "is_read", 0, "_to", to, "_from", me, "_mine", counter.equals("comments_other") ? 0 : 1, "_story",
				id(t, "_target") == 1 ? t.get("target_id") : 0, "_topic", t.get("topic_id")));
		bump(to, counter);
	}

	private int role(long gid, long uid)
	{
		Integer role = roles.get(gid + ":" + uid);
		return role == null ? -1 : role;
	}

	private Map<String, Object> manage(long gid)
	{
		Map<String, Object> g = find(groups, gid, "群组");
		if (role(gid, me) != 1 && role(gid, me) != 2) throw new Fail("只有群主或管理员可以操作");
		return g;
	}

	private boolean visible(Map<String, Object> st)
	{
		long perm = id(st, "viewperm");
		return id(st, "_uid") == me || perm == 0 || (perm == 2 && ((List<Long>) st.get("_groups")).stream().anyMatch(g -> role(g, me) > 0));
	}

	/** 某用户已完成上传、我可见的故事，新的在前 */
	private List<Map<String, Object>> storiesOf(long uid)
	{
		return reversed(where(stories.values(), st -> id(st, "_uid") == uid && id(st, "status") == 1 && visible(st)));
	}

	private List<Map<String, Object>> groupStories(long gid)
	{
		return reversed(where(stories.values(), st -> id(st, "status") == 1 && ((List<Long>) st.get("_groups")).contains(gid)));
	}

	private Map<String, Object> user(Map<String, Object> u)
	{
		if (u == null) return null;
		long uid = id(u, "user_id");
		Map<String, Object> j = new LinkedHashMap<String, Object>(u);
		Map<String, Object> rel = relations.get(me + ":" + uid);
		j.put("is_friend", status(me, uid) == 1);
		j.put("notename", rel == null ? "" : rel.get("notename"));
		j.put("notemsg", rel == null ? "" : rel.get("notemsg"));
		List<Map<String, Object>> own = where(stories.values(), st -> id(st, "_uid") == uid && id(st, "status") == 1 && visible(st));
		j.put("story_num", own.size());
		j.put("pic_num", own.stream().mapToInt(st -> ((List<Object>) st.get("images")).size()).sum());
		return j;
	}

	private Map<String, Object> story(Map<String, Object> st)
	{
		Map<String, Object> j = new LinkedHashMap<String, Object>(st);
		j.put("user", user(users.get(id(st, "_uid"))));
		List<Object> gs = list();
		for (Long g : (List<Long>) st.get("_groups"))
			if (groups.containsKey(g)) gs.add(group(groups.get(g), false));
		j.put("groups", gs);
		List<Map<String, Object>> ts = where(topics.values(), t -> id(t, "_target") == 1 && id(t, "target_id") == id(st, "story_id"));
		j.put("topicnum", ts.size());
		j.put("topics", ts.stream().limit(10).map(this::topic).collect(Collectors.toList()));
		return j;
	}

	private Map<String, Object> topic(Map<String, Object> t)
	{
		Map<String, Object> j = new LinkedHashMap<String, Object>(t);
		j.put("user", user(users.get(id(t, "_uid"))));
		j.put("touser", user(users.get(id(t, "_touid"))));
		return j;
	}

	private Map<String, Object> message(Map<String, Object> m)
	{
		Map<String, Object> j = new LinkedHashMap<String, Object>(m);
		j.put("launchuser", user(users.get(id(m, "_from"))));
		return j;
	}

	private Map<String, Object> group(Map<String, Object> g, boolean full)
	{
		long gid = id(g, "group_id");
		Map<String, Object> j = new LinkedHashMap<String, Object>(g);
		List<Long> members = new ArrayList<Long>();
		for (Map.Entry<String, Integer> e : roles.entrySet())
			if (e.getKey().startsWith(gid + ":") && e.getValue() > 0) members.add(Long.parseLong(e.getKey().substring(e.getKey().indexOf(':') + 1)));
		List<Object> photos = list();
		for (Map<String, Object> st : groupStories(gid))
			photos.addAll((List<Object>) st.get("images"));
		j.put("membernum", members.size());
		j.put("photonum", photos.size());
		j.put("group_relations", role(gid, me) < 0 ? 4 : role(gid, me));
		j.put("in_group", role(gid, me) > 0);
		if (full)
		{
			j.put("images", photos.subList(0, Math.min(20, photos.size())));
			j.put("groupUsers", members.stream().map(uid -> obj("group_id", gid, "user_id", uid, "username", users.get(uid).get("username"), "user",
					user(users.get(uid)))).collect(Collectors.toList()));
		}
		return j;
	}

	private Map<String, Object> book(Map<String, Object> b)
	{
		Map<String, Object> j = new LinkedHashMap<String, Object>(b);
		j.put("user", user(users.get(id(b, "_uid"))));
		j.put("topic_num", where(topics.values(), t -> id(t, "_target") == 2 && id(t, "target_id") == id(b, "book_id")).size());
		return j;
	}

	/** 印刷页数：pages = ceil((图片数 − 封面图片数) / (每页图片数·2))·2 */
	private static int pages(Map<String, Object> skin, Map<String, Object> b)
	{
		return (int) Math.ceil((id(b, "pic_num") - id(skin, "frontpicnum")) / (id(skin, "per_page") * 2.0)) * 2;
	}

	private Map<String, Object> order(Map<String, Object> o)
	{
		Map<String, Object> j = new LinkedHashMap<String, Object>(o);
		Map<String, Object> b = book(bookOfOrder(o)), sk = new LinkedHashMap<String, Object>((Map<String, Object>) o.get("_skin"));
		sk.put("pages", pages(sk, b));
		b.put("order_book_id", o.get("order_id"));
		b.put("order_book_id_hash", Long.toString(id(o, "order_id") * 7919, 36));
		b.put("skin", sk);
		b.put("printtype", o.get("_printtype"));
		j.put("book", b);
		return j;
	}

	private Map<String, Object> bookOfOrder(Map<String, Object> o)
	{
		return find(books, id(o, "_book"), "故事书");
	}

	private Map<String, Object> orderBySn(String sn)
	{
		return orders.values().stream().filter(o -> sn.equals(o.get("order_sn"))).findFirst().orElseThrow(() -> new Fail("订单不存在"));
	}

	private Map<String, Object> myOrder(long oid)
	{
		Map<String, Object> o = find(orders, oid, "订单");
		if (id(o, "_uid") != me) throw new Fail("订单不存在");
		return o;
	}

	/** 订单是否符合请求里给出的 pay_status / order_status / shipping_status */
	private boolean matches(Map<String, Object> o)
	{
		for (String k : new String[] { "pay_status", "order_status", "shipping_status" })
			if (r.params.containsKey(k) && id(o, k) != l(k)) return false;
		return true;
	}

	/** 印刷预览页：front 封面，head 扉页，foot 封底，数字为内页；载入完成后转到 js-call */
	private Body preview(String p)
	{
		String[] seg = p.split("/");
		Map<String, Object> b = p.startsWith("/previews/") ? bookOfOrder(find(orders, l("order_book_id"), "订单")) : find(books, l("id"), "故事书");
		Map<String, Object> sk = skins.stream().filter(x -> x.get("code").equals(seg[2])).findFirst().orElseThrow(() -> new Fail("模板不存在"));
		List<Object> keys = list();
		for (Object item : (List<Object>) b.get("bookitems"))
			for (Object img : (List<Object>) ((Map<String, Object>) item).get("images"))
				keys.add(((Map<String, Object>) img).get("image_mongo_id"));
		String page = seg.length > 3 ? seg[3] : "front";
		int per = (int) id(sk, "per_page"), front = (int) id(sk, "frontpicnum");
		int from = page.matches("[0-9]+") ? front + (Integer.parseInt(page) - 1) * per * 2 : 0;
		int count = page.matches("[0-9]+") ? per * 2 : page.equals("front") ? front : 0;
		StringBuilder html = new StringBuilder("<p>" + (page.equals("foot") ? "— 完 —" : b.get("description")) + "</p>");
		for (int k = from; k < Math.min(keys.size(), from + count); k++)
			html.append("<img style=\"max-width:100%\" src=\"").append(base).append("/api/image/get/").append(keys.get(k)).append("\">");
		html.append("<script>window.onload=function(){location.href='js-call://preview/loaded';};</script>");
		return Body.html(String.valueOf(b.get("name")), html.toString());
	}
}
