// Stand-in for the lending platform's server: the in-memory platform (users, the two sub-accounts,
// loans, investments, repay plans, coupons, H-plan, content) and the rules behind every API method.
package server;

import static server.Json.obj;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class Platform {
    /** A refused request: resultCode plus the message the app shows. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class Reply {
        String code = "SUCCESS", msg = "操作成功";
        Object result; // Map/List (sent as JSON text) or String (sent as is), always encrypted
        boolean plainMsg;
        final Map<String, Object> plain = new LinkedHashMap<>();
    }

    static final BigDecimal Z = new BigDecimal("0.00"), H_RATE = new BigDecimal("6.5"), H_DAY_LIMIT = new BigDecimal("50000.00");
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"), DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final List<String> NO_QUICK = List.of("广发银行");
    static final String PWD_RULE = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";
    /** Card BIN prefixes → bank name, logo code, logo colour. */
    static final String[][] BANKS = {
            {"622588,621483,622609", "招商银行", "cmb", "c8102e"}, {"622202,621226,622208", "工商银行", "icbc", "d6000f"},
            {"622700,621700,436742", "建设银行", "ccb", "0066b3"}, {"622848,621282,622845", "农业银行", "abc", "009174"},
            {"601382,621661,621785", "中国银行", "boc", "a71e32"}, {"622568,622558,955508", "广发银行", "cgb", "e60012"},
            {"622260,622262,621069", "交通银行", "comm", "1d2088"}};

    static final class Acct {
        String id, realname, idCard;
        BigDecimal balance = Z, frozen = Z;
        final List<Card> cards = new ArrayList<>();
    }

    record Card(String id, String bank, String code, String no, String time) {
    }

    static final class User {
        String id, phone, username, password, email = "", photo = "", referrer = "", tradePwd;
        Acct jx, ep;
        final Set<String> clients = new HashSet<>();
        BigDecimal hp = Z, hFrozen = Z, hInterest = Z;
        LocalDate hAccrued;
        final List<Map<String, Object>> earn = new ArrayList<>(), hInvest = new ArrayList<>(), redeem = new ArrayList<>();
        final List<Coupon> coupons = new ArrayList<>();
        final List<Flow> flows = new ArrayList<>();
    }

    static final class Loan {
        int id, type, color, status, min = 100, step = 100, period, investors;
        String serial, name, unit, tag = "", tiexi = "", repayType = "按月付息，到期还本", risk = "稳健型";
        BigDecimal rate, bonus, total, residual, income = Z;
        LocalDateTime created, effective, over, filledAt;
        final List<String[]> attrs = new ArrayList<>();
        final Set<String> investorIds = new HashSet<>();

        BigDecimal yearRate() {
            return bonus == null ? rate : rate.add(bonus);
        }

        int days() {
            return "天".equals(unit) ? period : period * 30;
        }

        BigDecimal progress() {
            return total.subtract(residual).multiply(new BigDecimal(100)).divide(total, 1, RoundingMode.DOWN);
        }
    }

    static final class Invest {
        final int id;
        final User u;
        final Loan loan;
        final BigDecimal amount;
        final Coupon coupon;
        final LocalDateTime time;
        String state; // tb 投标中, hk 回款中, jq 已结清
        List<Plan> plan;

        Invest(int id, User u, Loan loan, BigDecimal amount, Coupon coupon, LocalDateTime time, String state) {
            this.id = id;
            this.u = u;
            this.loan = loan;
            this.amount = amount;
            this.coupon = coupon;
            this.time = time;
            this.state = state;
            plan = plan(loan, amount, time.toLocalDate());
        }
    }

    static final class Plan {
        int n, of;
        LocalDate day;
        BigDecimal corpus, interest;
        boolean done;
    }

    static final class Coupon {
        final String id, name;
        final BigDecimal amount, lower;
        final LocalDate deadline;
        String status;
        int returnMoney;
        LocalDateTime returnTime;

        Coupon(String id, String name, int amount, int lower, LocalDate deadline, String status) {
            this.id = id;
            this.name = name;
            this.amount = new BigDecimal(amount);
            this.lower = new BigDecimal(lower);
            this.deadline = deadline;
            this.status = status;
        }
    }

    record Flow(long seq, LocalDateTime time, String type, String info, BigDecimal money, String detail, BigDecimal balance, BigDecimal frozen) {
    }

    record Msg(int id, String type, String title, String desc, LocalDateTime date) {
    }

    static final class Order {
        String id, kind, title;
        User u;
        Loan loan;
        Coupon coupon;
        Card card;
        String plat = "1";
        BigDecimal amount, fee = Z;
        LocalDateTime created = LocalDateTime.now();
        boolean done;
        final List<String[]> rows = new ArrayList<>();
    }

    record Code(String code, LocalDateTime expires) {
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<Integer, Loan> loans = new LinkedHashMap<>();
    final Map<Integer, Invest> invests = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Msg> msgs = new ArrayList<>();
    final List<String[]> nodes = new ArrayList<>(); // id, title, body (termId changjianwenti)
    final Map<String, Code> sms = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    final Map<String, LocalDateTime> resetGrants = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, String> pushClients = new HashMap<>();
    final SecureRandom rnd = new SecureRandom();
    int nextUser = 1, nextInvest = 10001, nextRec = 1, nextCard = 1, nextCoupon = 1001, nextMsg = 1, nextOrder = 1;
    long nextSeq = 1;
    LocalDate redeemDay = LocalDate.now();
    BigDecimal redeemedOnDay = Z;
    String base = "", lastOrderId;
    /** The newest client version and whether its update is forced, set when the server starts; null announces none. */
    String newestVersion;
    boolean forcedUpdate;

    // ---------------------------------------------------------------- helpers

    static String s(Map<String, Object> q, String k) {
        Object v = q.get(k);
        return v == null ? "" : v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString().trim();
    }

    static String m(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String plain(BigDecimal v) {
        return v.stripTrailingZeros().toPlainString();
    }

    static BigDecimal amount(String v, String what) {
        try {
            BigDecimal b = new BigDecimal(v.trim());
            if (b.signum() > 0 && b.stripTrailingZeros().scale() <= 2) return b.setScale(2, RoundingMode.UNNECESSARY);
        } catch (RuntimeException e) {
            // falls through to the refusal below
        }
        throw new Fail("PARAM_ERROR", what + "格式不正确");
    }

    static String mask(String no) {
        return no.length() > 8 ? no.substring(0, 4) + " **** **** " + no.substring(no.length() - 4) : no;
    }

    static String maskPhone(String p) {
        return p.length() == 11 ? p.substring(0, 3) + "****" + p.substring(7) : p;
    }

    static String[] bankOf(String cardNo) {
        for (String[] b : BANKS) for (String pre : b[0].split(",")) if (cardNo.startsWith(pre)) return b;
        return new String[]{"", "银联借记卡", "unionpay", "2b6cb0"};
    }

    static Reply ok(String msg, Object result) {
        Reply r = new Reply();
        r.msg = msg;
        r.result = result;
        return r;
    }

    User byName(String name) {
        for (User u : users.values()) if (u.phone.equals(name) || u.username.equalsIgnoreCase(name)) return u;
        return null;
    }

    User user(Map<String, Object> q) {
        User u = users.get(s(q, "userId"));
        if (u == null) throw new Fail("USER_NOT_EXIST", "用户不存在，请重新登录");
        return u;
    }

    Loan loan(String id) {
        try {
            return loans.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    Loan hplan() {
        return loans.get(1);
    }

    static Acct acct(User u, String plat) {
        return "2".equals(plat) ? u.ep : u.jx;
    }

    static BigDecimal fee(String plat) {
        return "2".equals(plat) ? new BigDecimal("2.00") : Z;
    }

    String rid() {
        return String.valueOf(nextRec++);
    }

    void flow(User u, Acct a, String type, String info, BigDecimal money, String detail) {
        u.flows.add(0, new Flow(nextSeq++, LocalDateTime.now(), type, info, money, detail, a.balance, a.frozen));
    }

    void checkCode(String phone, String op, String code) {
        Code c = sms.get(phone + "|" + op);
        if (c == null || LocalDateTime.now().isAfter(c.expires())) throw new Fail("SMS_CODE_ERROR", "验证码已失效，请重新获取");
        if (!c.code().equals(code)) throw new Fail("SMS_CODE_ERROR", "验证码错误");
        sms.remove(phone + "|" + op);
    }

    static <T> Map<String, Object> page(List<T> all, String curPage, String size, Function<T, Object> f) {
        int p = Math.max(1, parse(curPage, 1)), n = parse(size, 20) > 0 ? parse(size, 20) : 20;
        List<Object> data = new ArrayList<>();
        for (int k = (p - 1) * n; k < Math.min(all.size(), p * n); k++) data.add(f.apply(all.get(k)));
        return obj("curPage", p, "maxPage", Math.max(1, (all.size() + n - 1) / n), "data", data);
    }

    static int parse(String v, int dflt) {
        try {
            return new BigDecimal(v).intValue();
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** Cursor paging: the 20 items after the one whose id is lastId ("-1"/"" = from the start). */
    static <T> List<T> after(List<T> all, String lastId, Function<T, String> id) {
        int from = 0;
        for (int k = 0; k < all.size(); k++) if (id.apply(all.get(k)).equals(lastId)) from = k + 1;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + 20, all.size())));
    }

    // ---------------------------------------------------------------- time passing

    void tick() {
        LocalDateTime now = LocalDateTime.now();
        LocalDate today = now.toLocalDate();
        for (Loan l : loans.values()) {
            if (l.status == 5 && !now.isBefore(l.effective)) l.status = 1;
            if (l.status == 2 && l.filledAt != null && now.isAfter(l.filledAt.plusMinutes(1))) lend(l, today);
        }
        for (Invest iv : invests.values()) if ("hk".equals(iv.state)) settle(iv, today);
        for (User u : users.values()) {
            accrue(u, today);
            for (Map<String, Object> r : u.redeem) {
                if ("wait_check".equals(r.get("status")) && LocalDate.parse((String) r.get("date")).isBefore(today)) {
                    BigDecimal amt = new BigDecimal((String) r.get("redeemMoney"));
                    r.put("status", "redeem_success");
                    u.hp = u.hp.subtract(amt);
                    u.hFrozen = u.hFrozen.subtract(amt);
                    if (u.jx != null) {
                        u.jx.balance = u.jx.balance.add(amt);
                        flow(u, u.jx, "转入到余额", "赎回", amt, "H计划赎回到账");
                    }
                }
            }
            for (Coupon c : u.coupons) if ("unused".equals(c.status) && c.deadline.isBefore(today)) c.status = "expire";
        }
        if (!today.equals(redeemDay)) {
            redeemDay = today;
            redeemedOnDay = Z;
        }
        sms.values().removeIf(c -> now.isAfter(c.expires()));
        orders.values().removeIf(o -> now.isAfter(o.created.plusDays(1)));
    }

    /** A full loan is lent out: interest starts, the plans run from today. */
    void lend(Loan l, LocalDate start) {
        l.status = 3;
        for (Invest iv : invests.values()) {
            if (iv.loan == l) {
                iv.state = "hk";
                iv.plan = plan(l, iv.amount, start);
            }
        }
    }

    static List<Plan> plan(Loan l, BigDecimal amount, LocalDate start) {
        List<Plan> out = new ArrayList<>();
        BigDecimal yearly = amount.multiply(l.yearRate()).divide(new BigDecimal(100));
        int of = "天".equals(l.unit) ? 1 : l.period;
        for (int n = 1; n <= of; n++) {
            Plan p = new Plan();
            p.n = n;
            p.of = of;
            p.day = "天".equals(l.unit) ? start.plusDays(l.period) : start.plusMonths(n);
            p.interest = "天".equals(l.unit) ? yearly.multiply(new BigDecimal(l.period)).divide(new BigDecimal(365), 2, RoundingMode.HALF_UP)
                    : yearly.divide(new BigDecimal(12), 2, RoundingMode.HALF_UP);
            p.corpus = n == of ? amount : Z;
            out.add(p);
        }
        return out;
    }

    void settle(Invest iv, LocalDate today) {
        for (Plan p : iv.plan) {
            if (!p.done && !p.day.isAfter(today)) {
                p.done = true;
                BigDecimal got = p.corpus.add(p.interest);
                iv.loan.income = iv.loan.income.add(p.interest);
                if (iv.u.jx != null) {
                    iv.u.jx.balance = iv.u.jx.balance.add(got);
                    flow(iv.u, iv.u.jx, "转入到余额", "回款", got, iv.loan.name + " 第" + p.n + "/" + p.of + "期回款");
                }
            }
        }
        if (iv.plan.stream().allMatch(p -> p.done)) iv.state = "jq";
    }

    /** H-plan interest, day by day up to yesterday, added to the principal. */
    void accrue(User u, LocalDate today) {
        if (u.hAccrued == null) return;
        while (u.hAccrued.isBefore(today.minusDays(1))) {
            u.hAccrued = u.hAccrued.plusDays(1);
            if (u.hp.signum() <= 0) continue;
            BigDecimal in = u.hp.multiply(H_RATE).divide(new BigDecimal(36500), 2, RoundingMode.DOWN);
            if (in.signum() <= 0) continue;
            u.earn.add(0, obj("id", rid(), "date", u.hAccrued.format(DAY), "principal", m(u.hp), "rate", plain(H_RATE), "interest", m(in)));
            u.hp = u.hp.add(in);
            u.hInterest = u.hInterest.add(in);
            hplan().income = hplan().income.add(in);
        }
    }

    // ---------------------------------------------------------------- API

    /** One API request; base (http://host:port, as the app addressed the server) is set by the caller. */
    Reply call(String method, Map<String, Object> q) {
        Reply r;
        try {
            tick();
            r = dispatch(method, q);
        } catch (Fail f) {
            r = new Reply();
            r.code = f.code;
            r.msg = f.getMessage();
        }
        if ("methodManagerTradePwd".equals(method) || "methodUploadClientId".equals(method)) r.plain.put("method", method);
        if ("methodUploadClientId".equals(method)) r.plainMsg = true;
        if ("methodRepayCalendar".equals(method)) r.plain.put("date", s(q, "date"));
        return r;
    }

    private Reply dispatch(String method, Map<String, Object> q) {
        switch (method) {
            case "loginRequestHandler": return login(q);
            case "smsRequestHandler": return sms(q);
            case "methodRegist": return register(q);
            case "pwdFindHandler": return pwdFind(q);
            case "pwdFind2Handler": return pwdFind2(q);
            case "methodRecommend": return recommend(s(q, "clientVersion"));
            case "methodLoanList": return loanList(q);
            case "methodLoanDetail": return loanDetail(q);
            case "centerHandler": return ok("", userInfo(user(q)));
            case "yeepayInvestAndDemandRequestHandler": return invest(q);
            case "methodManagerTradePwd": return tradePwd(q);
            case "methodManageBankCard": return manageBankCard(q);
            case "yeepayRechargeRequestHandler": return recharge(q);
            case "myInvestRequestHandler": return myInvest(q);
            case "cashFlowRequestHandler": return cashFlow(q);
            case "yeepayBankCardRequestHandler": return bankCards(q);
            case "yeepayWithdrawRequestHandler": return withdraw(q);
            case "queryCouponRequestHandler": return coupons(q);
            case "nodeRequestHandler": return node(q);
            case "investRepayRequestHandler": return repayPlan(q);
            case "bindingBankCardRequestHandler": return bindYeepayCard(q);
            case "methodRedeemApply": return redeem(q);
            case "methodDemand": return demand(q);
            case "methodUploadClientId": return uploadClientId(q);
            case "methodRepayCalendar": return calendar(q);
            case "methodInformation": return information(q);
            case "oneKeyTransfer": return transfer(q);
            default: throw new Fail("UNKNOWN_METHOD", "未知的接口：" + method);
        }
    }

    Reply login(Map<String, Object> q) {
        String name = s(q, "username"), pwd = s(q, "password");
        if (name.isEmpty() || pwd.isEmpty()) throw new Fail("PARAM_ERROR", "请输入用户名和密码");
        User u = byName(name);
        if (u == null) throw new Fail("USER_NOT_EXIST", "用户不存在");
        if (!u.password.equals(pwd)) throw new Fail("PASSWORD_ERROR", "密码错误");
        return ok("登录成功", userInfo(u));
    }

    Reply sms(Map<String, Object> q) {
        String phone = s(q, "phone"), op = s(q, "op");
        if (!phone.matches("1\\d{10}")) throw new Fail("PARAM_ERROR", "手机号码格式不正确");
        User u = byName(phone);
        if ("zhuce".equals(op)) {
            if (u != null) throw new Fail("PHONE_REGISTERED", "该手机号已注册");
        } else if ("zhaohui".equals(op) || "redeem".equals(op)) {
            if (u == null) throw new Fail("USER_NOT_EXIST", "该手机号未注册");
        } else {
            throw new Fail("PARAM_ERROR", "不支持的验证码类型");
        }
        String code = String.format("%06d", rnd.nextInt(1_000_000));
        sms.put(phone + "|" + op, new Code(code, LocalDateTime.now().plusMinutes(5)));
        lastSms.put(phone, code);
        // The verification code is only printed to standard output and kept in lastSms; it is
        // never sent to the phone, although the reply says it was sent.
        System.out.println("[SMS] to " + phone + " (" + op + "): 验证码 " + code + "，5分钟内有效");
        return ok("验证码已发送", obj("userId", u == null ? "" : u.id));
    }

    Reply register(Map<String, Object> q) {
        String phone = s(q, "phoneNumber"), pwd = s(q, "password"), ref = s(q, "referrer");
        if (!phone.matches("1\\d{10}")) throw new Fail("PARAM_ERROR", "手机号码格式不正确");
        if (!pwd.matches(PWD_RULE)) throw new Fail("PARAM_ERROR", "密码须为6-16位字母和数字的组合");
        if (byName(phone) != null) throw new Fail("PHONE_REGISTERED", "该手机号已注册");
        if (!ref.isEmpty() && byName(ref) == null) throw new Fail("PARAM_ERROR", "推荐人不存在");
        checkCode(phone, "zhuce", s(q, "verifyCode"));
        User u = newUser(phone, phone, pwd);
        u.referrer = ref;
        return ok("注册成功", obj("userId", u.id, "yeepayData", ""));
    }

    Reply pwdFind(Map<String, Object> q) {
        String phone = s(q, "phone"), uid = s(q, "userId");
        User u = byName(phone);
        if (u == null || !u.phone.equals(phone)) throw new Fail("USER_NOT_EXIST", "该手机号未注册");
        if (!uid.isEmpty() && !uid.equals(u.id)) throw new Fail("PARAM_ERROR", "用户信息不匹配");
        checkCode(phone, "zhaohui", s(q, "code"));
        resetGrants.put(u.id, LocalDateTime.now().plusMinutes(10));
        return ok("验证成功", null);
    }

    Reply pwdFind2(Map<String, Object> q) {
        User u = user(q);
        LocalDateTime g = resetGrants.get(u.id);
        if (g == null || LocalDateTime.now().isAfter(g)) throw new Fail("VERIFY_EXPIRED", "验证已失效，请重新获取验证码");
        String p = s(q, "newPwd");
        if (!p.equals(s(q, "newPwd1"))) throw new Fail("PARAM_ERROR", "两次输入的密码不一致");
        if (!p.matches(PWD_RULE)) throw new Fail("PARAM_ERROR", "密码须为6-16位字母和数字的组合");
        u.password = p;
        resetGrants.remove(u.id);
        return ok("密码重置成功", null);
    }

    Map<String, Object> loanItem(Loan l) {
        return obj("id", String.valueOf(l.id), "serialNumber", l.serial, "loanName", l.name, "projectType", l.type, "colorType", l.color,
                "status", l.status, "loanDesc", l.name, "progress", plain(l.progress()), "ratePercent", ratePercent(l),
                "period", l.period + "," + l.unit, "thousandsIncome", thousands(l), "quota", l.total.intValue(), "totalMoney", l.total.intValue(),
                "residualAmount", l.residual.intValue(), "accomplishNumber", l.investors, "accumulatedIncome", m(l.income), "tagName", l.tag,
                "effectiveTime", l.effective.format(TS), "overTime", l.over.format(TS), "tiexiDesc", l.tiexi);
    }

    static String ratePercent(Loan l) {
        return plain(l.rate) + (l.bonus == null ? "" : "," + plain(l.bonus));
    }

    /** Expected income of 10 000 yuan over the loan's term. */
    static String thousands(Loan l) {
        BigDecimal y = new BigDecimal(10000).multiply(l.yearRate()).divide(new BigDecimal(100));
        return m("天".equals(l.unit) ? y.multiply(new BigDecimal(l.period)).divide(new BigDecimal(365), 2, RoundingMode.HALF_UP)
                : y.multiply(new BigDecimal(l.period)).divide(new BigDecimal(12), 2, RoundingMode.HALF_UP));
    }

    /** Compares dotted version numbers; the client's may carry a name before its last '-'. */
    static int compareVersions(String a, String b) {
        String[] x = a.substring(a.lastIndexOf('-') + 1).split("\\."), y = b.substring(b.lastIndexOf('-') + 1).split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int c = Integer.compare(k < x.length ? parse(x[k], 0) : 0, k < y.length ? parse(y[k], 0) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    Reply recommend(String clientVersion) {
        List<Object> banners = new ArrayList<>();
        String[] titles = {"新手专享红包", "H计划 灵活理财", "存管上线公告"};
        for (int k = 1; k <= 3; k++) {
            banners.add(obj("id", String.valueOf(k), "title", titles[k - 1], "url", base + "/h5/activity/" + k, "picture", "/static/banner" + k + ".png"));
        }
        List<Object> data = new ArrayList<>();
        data.add(loanItem(hplan()));
        for (Loan l : loans.values()) if (l.type == 1 && l.status == 1 && data.size() < 4) data.add(loanItem(l));
        Map<String, Object> r = obj("bannerPictures", banners, "data", data, "floatButton",
                obj("buttonType", "lottery", "url", base + "/h5/activity/lottery", "picUrl", "/static/float.png", "desc", "幸运抽奖"));
        if (newestVersion != null && compareVersions(clientVersion, newestVersion) < 0) {
            r.put("clientUpdateMess", obj("id", newestVersion, "newestVersion", newestVersion, "plateform", "android", "channel", "",
                    "downloadUrl", base + "/h5/download", "updateType", forcedUpdate ? 1 : 0,
                    "updateDesc", (forcedUpdate ? "重要更新，请升级后使用" : "新版本已发布") + "TAGBR修复已知问题，提升使用体验"));
        }
        return ok("", r);
    }

    Reply loanList(Map<String, Object> q) {
        int sort = parse(s(q, "sortType"), 4);
        Comparator<Loan> c;
        if (sort == 1) c = Comparator.comparing(Loan::yearRate).reversed();
        else if (sort == 2) c = Comparator.comparingInt(Loan::days);
        else if (sort == 3) c = Comparator.comparing(Loan::progress).reversed();
        else c = Comparator.comparing((Loan l) -> l.created).reversed();
        List<Loan> all = new ArrayList<>(loans.values());
        all.sort(c.thenComparing(Comparator.comparingInt((Loan l) -> l.id).reversed()));
        List<Loan> page = after(all, String.valueOf(parse(s(q, "lastId"), -1)), l -> String.valueOf(l.id));
        if (page.isEmpty()) throw new Fail("LOAN_NOT_FIND", "暂无更多项目");
        List<Object> data = new ArrayList<>();
        for (Loan l : page) data.add(loanItem(l));
        return ok("", obj("data", data));
    }

    Reply loanDetail(Map<String, Object> q) {
        Loan l = loan(s(q, "loanId"));
        if (l == null) throw new Fail("LOAN_NOT_FIND", "项目不存在");
        LocalDateTime now = LocalDateTime.now();
        List<Object> attrs = new ArrayList<>();
        for (String[] a : l.attrs) attrs.add(obj("name", a[0], "desc", a[1], "color", a[2]));
        return ok("", obj("serialNumber", l.serial, "loanName", l.name, "type", l.type, "status", l.status,
                "effectiveRemainTime", String.valueOf(l.status == 5 ? Math.max(0, Duration.between(now, l.effective).getSeconds()) : 0),
                "investRemainTime", String.valueOf(l.status == 1 ? Math.max(0, Duration.between(now, l.over).getSeconds()) : 0),
                "progress", plain(l.progress()), "ratePercent", ratePercent(l), "period", l.period + "," + l.unit,
                "thousandsIncome", thousands(l), "accomplishNumber", l.investors, "residualAmount", m(l.residual),
                "accumulatedIncome", m(l.income), "accumulatedInvest", m(l.total.subtract(l.residual)), "minInvestMoney", l.min,
                "cardinalNumber", l.step, "tiexiDesc", l.tiexi, "loanDesc", l.name, "totalMoney", l.total.intValue(),
                "quota", l.total.intValue(), "repayType", l.repayType, "riskLevel", l.risk,
                "moreDetailUrl", base + (l.type == 0 ? "/h5/hplan-detail" : "/h5/loan/" + l.id), "nodeAttr", attrs));
    }

    Map<String, Object> userInfo(User u) {
        BigDecimal due = Z, dueInt = Z, paid = Z, paidInt = Z, total = Z;
        for (Invest iv : invests.values()) {
            if (iv.u != u) continue;
            total = total.add(iv.amount);
            for (Plan p : iv.plan) {
                if (p.done) {
                    paid = paid.add(p.corpus);
                    paidInt = paidInt.add(p.interest);
                } else {
                    due = due.add(p.corpus);
                    dueInt = dueInt.add(p.interest);
                }
            }
        }
        BigDecimal jb = u.jx == null ? Z : u.jx.balance, jf = u.jx == null ? Z : u.jx.frozen;
        BigDecimal sum = jb.add(jf).add(due).add(u.hp).add(u.ep == null ? Z : u.ep.balance.add(u.ep.frozen));
        Map<String, Object> r = obj("id", u.id, "username", u.username, "photo", u.photo, "email", u.email, "mobileNumber", u.phone,
                "sum", m(sum), "investsInterest", m(paidInt.add(u.hInterest)), "balance", m(jb), "frozen", m(jf), "hPlanSum", m(u.hp),
                "hPlanTotalInterest", m(u.hInterest), "projectSum", m(due), "waitToRecover", m(due), "alreadyRecoverMoney", m(paid),
                "waitInterest", m(dueInt), "alreadyInterest", m(paidInt), "totalInvest", m(total), "projectTotalInterest", m(paidInt.add(dueInt)),
                "hPlanState", u.hp.signum() > 0 ? "1" : "0", "isSetTradPwd", u.tradePwd != null ? "1" : "0",
                "boundBankCardName", u.jx != null && !u.jx.cards.isEmpty() ? u.jx.cards.get(0).bank() : "");
        for (int k = 0; k < 2; k++) {
            Acct a = k == 0 ? u.jx : u.ep;
            if (a == null) continue;
            Map<String, Object> o = obj("balance", m(a.balance), "frozen", m(a.frozen), "realname", a.realname, "idCard", a.idCard,
                    "bankcardNo", a.cards.isEmpty() ? "" : a.cards.get(0).no());
            if (k == 0) o.put("jxAccountId", a.id);
            r.put(k == 0 ? "jxAccount" : "ePayAccount", o);
        }
        r.put("notSupportQuickRechargeBanks", NO_QUICK);
        return r;
    }

    Order order(String kind, User u, String title) {
        Order o = new Order();
        o.id = "P" + System.currentTimeMillis() % 100000000 + String.format("%04d", nextOrder++);
        o.kind = kind;
        o.u = u;
        o.title = title;
        orders.put(o.id, o);
        lastOrderId = o.id;
        return o;
    }

    Reply gateway(Order o) {
        return ok("请在存管页面完成操作", Pages.gateway(this, o, null));
    }

    Reply invest(Map<String, Object> q) {
        User u = user(q);
        if (u.jx == null) throw new Fail("NO_INVESTOR", "请先开通存管账户");
        Loan l = loan(s(q, "projectId"));
        if (l == null) throw new Fail("LOAN_NOT_FIND", "项目不存在");
        BigDecimal amt = amount(s(q, "investMoney"), "投资金额");
        Coupon c = findCoupon(u, s(q, "couponId"));
        checkInvest(u, l, amt, c);
        if (u.tradePwd == null) throw new Fail("NO_TRADE_PWD", "请先设置交易密码");
        checkBalance(u, amt);
        Order o = order("invest", u, "投资确认");
        o.loan = l;
        o.amount = amt;
        o.coupon = c;
        o.rows.add(new String[]{"项目", l.name + "（" + l.serial + "）"});
        o.rows.add(new String[]{"投资金额", m(amt) + " 元"});
        if (c != null) o.rows.add(new String[]{"使用红包", c.name + " " + plain(c.amount) + " 元"});
        o.rows.add(new String[]{"存管账户余额", m(u.jx.balance) + " 元"});
        return gateway(o);
    }

    Coupon findCoupon(User u, String id) {
        if (id.isEmpty()) return null;
        for (Coupon c : u.coupons) if (c.id.equals(id)) return c;
        throw new Fail("COUPON_NOT_FIND", "红包不存在");
    }

    void checkInvest(User u, Loan l, BigDecimal amt, Coupon c) {
        if (l.status != 1) throw new Fail("LOAN_NOT_OPEN", "该项目当前不可投资");
        if (amt.compareTo(new BigDecimal(l.min)) < 0) throw new Fail("PARAM_ERROR", "起投金额为" + l.min + "元");
        if (amt.compareTo(l.residual) > 0) throw new Fail("PARAM_ERROR", "投资金额超过剩余可投金额" + m(l.residual) + "元");
        if (amt.subtract(new BigDecimal(l.min)).remainder(new BigDecimal(l.step)).signum() != 0) {
            throw new Fail("PARAM_ERROR", "投资金额须为" + l.step + "元的整数倍");
        }
        if (c != null) {
            if (!"unused".equals(c.status)) throw new Fail("COUPON_ERROR", "该红包已使用或已过期");
            if (amt.compareTo(c.lower) < 0) throw new Fail("COUPON_ERROR", "投资满" + plain(c.lower) + "元才可使用该红包");
        }
    }

    void checkBalance(User u, BigDecimal amt) {
        if (u.jx.balance.compareTo(amt) >= 0) return;
        if (u.ep != null && u.jx.balance.add(u.ep.balance).compareTo(amt) >= 0) {
            throw new Fail("TRANSFER", "存管账户余额不足，易宝账户尚有余额" + m(u.ep.balance) + "元，可一键转入");
        }
        throw new Fail("BALANCE_NOT_ENOUGH", "账户余额不足，请先充值");
    }

    Reply tradePwd(Map<String, Object> q) {
        User u = user(q);
        if (u.jx == null) throw new Fail("NO_INVESTOR", "请先开通存管账户");
        Order o = order("tradePwd", u, u.tradePwd == null ? "设置交易密码" : "修改交易密码");
        o.rows.add(new String[]{"存管账户", u.jx.id});
        return gateway(o);
    }

    Reply manageBankCard(Map<String, Object> q) {
        User u = user(q);
        String op = s(q, "op");
        if ("unBind".equals(op)) {
            if (u.jx == null || !u.jx.cards.removeIf(c -> c.id().equals(s(q, "bankCardId")))) throw new Fail("BANK_CARD_ERROR", "银行卡不存在");
            return ok("解绑成功", cardList(u));
        }
        boolean open = "verifyBankBeforeOpenAccount".equals(op) || "openAccount".equals(op);
        boolean checked = "verifyBankBeforeOpenAccount".equals(op) || "checkBindBank".equals(op);
        if (!open && !"checkBindBank".equals(op) && !"bind".equals(op)) throw new Fail("PARAM_ERROR", "不支持的操作");
        String cardNo = s(q, "cardNo").replace(" ", "");
        if (!cardNo.matches("\\d{10,19}")) throw new Fail("PARAM_ERROR", "银行卡号格式不正确");
        if (open) {
            if (u.jx != null) throw new Fail("PARAM_ERROR", "已开通存管账户");
            if (s(q, "realname").isEmpty()) throw new Fail("PARAM_ERROR", "请输入真实姓名");
            if (!s(q, "idCard").matches("\\d{17}[\\dXx]|\\d{15}")) throw new Fail("PARAM_ERROR", "身份证号码格式不正确");
        } else {
            if (u.jx == null) throw new Fail("NO_INVESTOR", "请先开通存管账户");
            if (!u.jx.cards.isEmpty()) throw new Fail("PARAM_ERROR", "已绑定银行卡，请先解绑");
        }
        String[] bank = bankOf(cardNo);
        if (checked && NO_QUICK.contains(bank[1])) {
            throw new Fail("bind_bank_not_support_quick_recharge", bank[1] + "暂不支持快捷充值，可通过网银充值，是否继续绑定？");
        }
        if (open) {
            u.jx = new Acct();
            u.jx.id = String.format("JX%010d", Integer.parseInt(u.id));
            u.jx.realname = s(q, "realname");
            u.jx.idCard = s(q, "idCard").toUpperCase();
        }
        u.jx.cards.add(card(bank, cardNo));
        return ok(open ? "存管账户开通成功" : "银行卡绑定成功", cardList(u));
    }

    Card card(String[] bank, String no) {
        return new Card(String.valueOf(nextCard++), bank[1], bank[2], no, LocalDateTime.now().format(TS));
    }

    Map<String, Object> cardList(User u) {
        return obj("jxAccountId", u.jx == null ? "" : u.jx.id, "data", cards(u.jx));
    }

    static List<Object> cards(Acct a) {
        List<Object> out = new ArrayList<>();
        if (a != null) {
            for (Card c : a.cards) {
                out.add(obj("id", c.id(), "name", a.realname, "bank", c.bank(), "bankServiceType", "快捷", "bankNo", c.code(), "bankProvince", "",
                        "bankCity", "", "bankArea", "", "bankCardType", "借记卡", "accountName", a.realname, "cardNo", mask(c.no()),
                        "bindingprice", "0", "time", c.time(), "status", "1", "bankCardUrl", "/static/bank/" + c.code() + ".png"));
            }
        }
        return out;
    }

    Reply recharge(Map<String, Object> q) {
        User u = user(q);
        String plat = s(q, "platType").isEmpty() ? "1" : s(q, "platType");
        Acct a = acct(u, plat);
        if (a == null) throw new Fail("NO_INVESTOR", "请先开通存管账户");
        if (a.cards.isEmpty()) throw new Fail("BANK_CARD_ERROR", "请先绑定银行卡");
        if (u.tradePwd == null) throw new Fail("NO_TRADE_PWD", "请先设置交易密码");
        BigDecimal amt = amount(s(q, "actualMoney"), "充值金额");
        if (amt.compareTo(BigDecimal.ONE) < 0) throw new Fail("PARAM_ERROR", "充值金额不能少于1元");
        Order o = order("recharge", u, "充值确认");
        o.plat = plat;
        o.amount = amt;
        o.card = a.cards.get(0);
        o.rows.add(new String[]{"充值金额", m(amt) + " 元"});
        o.rows.add(new String[]{"银行卡", o.card.bank() + " " + mask(o.card.no())});
        return gateway(o);
    }

    Reply withdraw(Map<String, Object> q) {
        User u = user(q);
        String plat = s(q, "platType").isEmpty() ? "1" : s(q, "platType");
        Acct a = acct(u, plat);
        if (a == null) throw new Fail("NO_INVESTOR", "尚未开通该账户");
        Card card = a.cards.stream().filter(c -> c.id().equals(s(q, "bankCardId"))).findFirst().orElse(null);
        if (card == null) throw new Fail("BANK_CARD_ERROR", "请先绑定银行卡");
        if ("1".equals(plat) && u.tradePwd == null) throw new Fail("NO_TRADE_PWD", "请先设置交易密码");
        BigDecimal amt = amount(s(q, "money"), "提现金额");
        if (amt.add(fee(plat)).compareTo(a.balance) > 0) throw new Fail("BALANCE_NOT_ENOUGH", "可提现余额不足");
        Order o = order("withdraw", u, "提现确认");
        o.plat = plat;
        o.amount = amt;
        o.fee = fee(plat);
        o.card = card;
        o.rows.add(new String[]{"提现金额", m(amt) + " 元"});
        o.rows.add(new String[]{"手续费", m(o.fee) + " 元"});
        o.rows.add(new String[]{"到账银行卡", card.bank() + " " + mask(card.no())});
        return gateway(o);
    }

    Reply transfer(Map<String, Object> q) {
        User u = user(q);
        if (u.jx == null || u.ep == null) throw new Fail("NO_INVESTOR", "需同时开通存管账户和易宝账户");
        BigDecimal amt = s(q, "balance").isEmpty() ? u.ep.balance : amount(s(q, "balance"), "转账金额");
        if (amt.signum() <= 0 || amt.compareTo(u.ep.balance) > 0) throw new Fail("BALANCE_NOT_ENOUGH", "易宝账户可转余额不足");
        Order o = order("transfer", u, "一键转入存管账户");
        o.amount = amt;
        o.rows.add(new String[]{"转出", "易宝账户（余额 " + m(u.ep.balance) + " 元）"});
        o.rows.add(new String[]{"转入", "存管账户 " + u.jx.id});
        o.rows.add(new String[]{"金额", m(amt) + " 元"});
        return gateway(o);
    }

    Reply bindYeepayCard(Map<String, Object> q) {
        User u = user(q);
        if (u.ep == null) throw new Fail("NO_INVESTOR", "尚未开通易宝账户");
        if (!u.ep.cards.isEmpty()) throw new Fail("YEEPAY_ERROR", "易宝账户已绑定银行卡");
        Order o = order("bindYB", u, "易宝账户绑定银行卡");
        o.rows.add(new String[]{"持卡人", u.ep.realname});
        return gateway(o);
    }

    /** The depository/payment page was submitted: check it and do the operation. */
    void confirm(Order o, Map<String, String> form) {
        if (o.done) throw new Fail("DONE", "该业务已处理");
        User u = o.u;
        String pwd = form.getOrDefault("tradePwd", "");
        if ("tradePwd".equals(o.kind)) {
            if (u.tradePwd != null && !u.tradePwd.equals(form.getOrDefault("oldPwd", ""))) throw new Fail("TRADE_PWD_ERROR", "原交易密码错误");
            String p = form.getOrDefault("newPwd", "");
            if (!p.matches("\\d{6}")) throw new Fail("PARAM_ERROR", "交易密码须为6位数字");
            if (!p.equals(form.get("newPwd2"))) throw new Fail("PARAM_ERROR", "两次输入的交易密码不一致");
            u.tradePwd = p;
        } else if ("bindYB".equals(o.kind)) {
            String no = form.getOrDefault("cardNo", "").replace(" ", "");
            if (!no.matches("\\d{10,19}")) throw new Fail("PARAM_ERROR", "银行卡号格式不正确");
            if (!u.ep.cards.isEmpty()) throw new Fail("YEEPAY_ERROR", "易宝账户已绑定银行卡");
            u.ep.cards.add(card(bankOf(no), no));
        } else {
            if (u.tradePwd != null && !u.tradePwd.equals(pwd)) throw new Fail("TRADE_PWD_ERROR", "交易密码错误");
            if ("invest".equals(o.kind)) doInvest(u, o.loan, o.amount, o.coupon);
            else if ("recharge".equals(o.kind)) {
                Acct a = acct(u, o.plat);
                a.balance = a.balance.add(o.amount);
                flow(u, a, "转入到余额", "充值", o.amount, "银行卡充值 " + o.card.bank() + " 尾号" + o.card.no().substring(o.card.no().length() - 4));
            } else if ("withdraw".equals(o.kind)) {
                Acct a = acct(u, o.plat);
                BigDecimal all = o.amount.add(o.fee);
                if (all.compareTo(a.balance) > 0) throw new Fail("BALANCE_NOT_ENOUGH", "可提现余额不足");
                a.balance = a.balance.subtract(all);
                flow(u, a, "从余额转出", "提现", all, "提现至" + o.card.bank() + " 尾号" + o.card.no().substring(o.card.no().length() - 4)
                        + (o.fee.signum() > 0 ? "（含手续费" + m(o.fee) + "元）" : ""));
            } else if ("transfer".equals(o.kind)) {
                if (o.amount.compareTo(u.ep.balance) > 0) throw new Fail("BALANCE_NOT_ENOUGH", "易宝账户可转余额不足");
                u.ep.balance = u.ep.balance.subtract(o.amount);
                flow(u, u.ep, "从余额转出", "转账", o.amount, "易宝账户转出至存管账户");
                u.jx.balance = u.jx.balance.add(o.amount);
                flow(u, u.jx, "转入到余额", "转账", o.amount, "易宝账户一键转入");
            }
        }
        o.done = true;
        System.out.println("[GATEWAY] " + o.kind + " " + o.id + " done for user " + u.id);
    }

    void doInvest(User u, Loan l, BigDecimal amt, Coupon c) {
        checkInvest(u, l, amt, c);
        if (u.jx.balance.compareTo(amt) < 0) throw new Fail("BALANCE_NOT_ENOUGH", "账户余额不足，请先充值");
        u.jx.balance = u.jx.balance.subtract(amt);
        flow(u, u.jx, "从余额转出", "投资", amt, "投资" + l.name);
        l.residual = l.residual.subtract(amt);
        if (l.investorIds.add(u.id)) l.investors++;
        LocalDateTime now = LocalDateTime.now();
        if (l.type == 0) {
            u.hp = u.hp.add(amt);
            u.hInvest.add(0, obj("id", rid(), "date", now.toLocalDate().format(DAY), "investMoney", m(amt), "status", "succ"));
            if (u.hAccrued == null) u.hAccrued = now.toLocalDate().minusDays(1);
        } else {
            Invest iv = new Invest(nextInvest++, u, l, amt, c, now, "tb");
            invests.put(iv.id, iv);
            if (l.residual.signum() == 0) {
                l.status = 2;
                l.filledAt = now;
            }
        }
        if (c != null) {
            c.status = "used";
            c.returnMoney = c.amount.intValue();
            c.returnTime = now;
            u.jx.balance = u.jx.balance.add(c.amount);
            flow(u, u.jx, "转入到余额", "红包返现", c.amount, c.name + "返现");
        }
        msg("0", "用户" + maskPhone(u.phone) + " 投资" + l.name + " " + m(amt) + "元", "投资成功", now);
    }

    Reply bankCards(Map<String, Object> q) {
        User u = user(q);
        String plat = s(q, "platType");
        Acct a = acct(u, plat);
        if (a == null) throw new Fail("NO_INVESTOR", "2".equals(plat) ? "尚未开通易宝账户" : "尚未开通存管账户");
        return ok("", obj("jxAccountId", u.jx == null ? "" : u.jx.id, "fee", m(fee(plat)), "data", cards(a)));
    }

    Reply myInvest(Map<String, Object> q) {
        User u = user(q);
        String op = s(q, "op");
        List<Invest> mine = new ArrayList<>();
        for (Invest iv : invests.values()) if (iv.u == u && iv.state.equals(op)) mine.add(0, iv);
        return ok("", page(mine, s(q, "curPage"), s(q, "size"), this::investItem));
    }

    Map<String, Object> investItem(Invest iv) {
        Map<String, Object> road = obj("feePlus", false);
        BigDecimal[] sums = new BigDecimal[]{Z, Z, Z, Z};
        int paidN = 0;
        Plan next = null;
        for (Plan p : iv.plan) {
            int k = p.done ? 0 : 2;
            sums[k] = sums[k].add(p.corpus);
            sums[k + 1] = sums[k + 1].add(p.interest);
            if (p.done) paidN++;
            else if (next == null) next = p;
        }
        road.putAll(obj("unPaidMoney", sums[2].add(sums[3]), "unPaidCorpus", sums[2], "unPaidInterest", sums[3], "unPaidFee", Z,
                "unPaidPeriod", iv.plan.size() - paidN, "unPaidDefaultInterest", Z, "paidMoney", sums[0].add(sums[1]), "paidCorpus", sums[0],
                "paidInterest", sums[1], "paidFee", Z, "paidDefaultInterest", Z, "paidPeriod", paidN,
                "repayMoney", sums[0].add(sums[1]).add(sums[2]).add(sums[3]), "repayCorpus", sums[0].add(sums[2]),
                "repayInterest", sums[1].add(sums[3]), "repayFee", Z, "repayDefaultInterest", Z,
                "nextRepayDate", next == null ? "" : next.day.format(DAY), "nextRepayMoney", next == null ? Z : next.corpus.add(next.interest),
                "nextRepayCorpus", next == null ? Z : next.corpus, "nextRepayInterest", next == null ? Z : next.interest,
                "nextRepayFee", Z, "nextRepayDefaultInterest", Z));
        Loan l = iv.loan;
        return obj("id", String.valueOf(iv.id), "projectId", String.valueOf(l.id), "loanId", String.valueOf(l.id), "loanName", l.name,
                "jd", l.progress(), "time", iv.time.format(TS), "isAutoInvest", false, "status", iv.state, "rate", l.yearRate(),
                "ratePercent", ratePercent(l), "type", String.valueOf(l.type), "money", iv.amount, "investMoney", iv.amount,
                "expectExtendBenefits", sums[1].add(sums[3]), "contractUrl", base + "/contract/" + iv.id, "period", l.period + l.unit,
                "haveOtherEarn", iv.coupon != null, "repayRoadmap", road);
    }

    Reply cashFlow(Map<String, Object> q) {
        User u = user(q);
        String type = s(q, "type"), info = s(q, "typeInfo");
        List<Flow> list = new ArrayList<>();
        for (Flow f : u.flows) if ((type.isEmpty() || type.equals(f.type())) && (info.isEmpty() || info.equals(f.info()))) list.add(f);
        return ok("", page(list, s(q, "curPage"), s(q, "size"), f -> obj("id", String.valueOf(f.seq()), "seqNum", f.seq(),
                "time", f.time().format(TS), "type", f.type(), "typeInfo", f.info(), "money", f.money(), "detail", f.detail(),
                "frozenMoney", f.frozen(), "balance", f.balance(), "moneyStr", m(f.money()), "balanceStr", m(f.balance()),
                "frozenMoneyStr", m(f.frozen()))));
    }

    Reply coupons(Map<String, Object> q) {
        User u = user(q);
        String status = s(q, "status");
        boolean usable = q.containsKey("projectId") || "unused".equals(status);
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : u.coupons) {
            if (usable ? "unused".equals(c.status) : status.isEmpty() || status.equals(c.status)) list.add(c);
        }
        if (list.isEmpty()) throw new Fail("COUPON_NOT_FIND", "暂无红包");
        list.sort(Comparator.comparing((Coupon c) -> !"unused".equals(c.status)).thenComparing(c -> c.deadline));
        return ok("", page(list, s(q, "curPage"), s(q, "size"), c -> obj("id", c.id, "name", c.name, "amount", plain(c.amount),
                "deadline", c.deadline.format(DAY), "status", c.status, "returnMoney", c.returnMoney,
                "returnTime", c.returnTime == null ? "" : c.returnTime.format(TS), "lowerLimitMoney", plain(c.lower))));
    }

    Reply node(Map<String, Object> q) {
        List<Object> out = new ArrayList<>();
        if ("changjianwenti".equals(s(q, "termId"))) {
            for (String[] n : nodes) {
                out.add(obj("id", n[0], "title", n[1], "subtitle", "", "language", "zh_CN", "thumb", "", "status", "1", "keywords", n[1],
                        "description", n[2], "createTime", "2024-01-01 10:00:00", "updateTime", "2024-01-01 10:00:00", "version", "1", "seqNum", n[0]));
            }
        }
        return ok("", out);
    }

    Reply repayPlan(Map<String, Object> q) {
        Invest iv = invests.get(parse(s(q, "investId"), -1));
        if (iv == null) throw new Fail("INVEST_NOT_FIND", "投资记录不存在");
        List<Object> out = new ArrayList<>();
        for (Plan p : iv.plan) {
            out.add(obj("id", iv.id + "-" + p.n, "period", p.n + "/" + p.of, "repayDay", p.day.format(DAY), "corpus", m(p.corpus),
                    "interest", m(p.interest), "status", p.done ? "complete" : "pending",
                    "detail", List.of(obj("desc", "本金", "amount", m(p.corpus)), obj("desc", "利息", "amount", m(p.interest)))));
        }
        return ok("", out);
    }

    Reply redeem(Map<String, Object> q) {
        User u = user(q);
        Loan l = loan(s(q, "projectId"));
        if (l == null || l.type != 0) throw new Fail("LOAN_NOT_FIND", "项目不存在");
        if (u.jx == null) throw new Fail("NO_INVESTOR", "请先开通存管账户");
        BigDecimal amt = amount(s(q, "redeemMoney"), "赎回金额");
        BigDecimal limit = u.hp.subtract(u.hFrozen);
        if (amt.compareTo(limit) > 0) throw new Fail("PARAM_ERROR", "超过可赎回金额" + m(limit) + "元");
        if (amt.compareTo(H_DAY_LIMIT.subtract(redeemedOnDay)) > 0) throw new Fail("REDEEM_LIMIT", "今日平台赎回额度已不足");
        checkCode(u.phone, "redeem", s(q, "verifyCode"));
        u.hp = u.hp.subtract(amt);
        l.residual = l.residual.add(amt).min(l.total);
        redeemedOnDay = redeemedOnDay.add(amt);
        u.redeem.add(0, obj("id", rid(), "date", LocalDate.now().format(DAY), "redeemMoney", m(amt), "status", "redeem_success", "reason", ""));
        u.jx.balance = u.jx.balance.add(amt);
        flow(u, u.jx, "转入到余额", "赎回", amt, "H计划赎回");
        return ok("赎回" + m(amt) + "元已申请成功", null);
    }

    Reply demand(Map<String, Object> q) {
        User u = user(q);
        String type = s(q, "type");
        List<Map<String, Object>> src = "earn".equals(type) ? u.earn : "invest".equals(type) ? u.hInvest : "redeem".equals(type) ? u.redeem : null;
        if (src == null) throw new Fail("PARAM_ERROR", "不支持的记录类型");
        String lastId = s(q, "lastId");
        List<Map<String, Object>> pg = after(src, lastId, r -> (String) r.get("id"));
        int index = src.indexOf(pg.isEmpty() ? null : pg.get(0));
        Map<String, Object> today = u.earn.isEmpty() ? null : u.earn.get(0);
        boolean fresh = today != null && LocalDate.now().minusDays(1).format(DAY).equals(today.get("date"));
        String hid = String.valueOf(hplan().id);
        return ok("", obj("type", type, "page", String.valueOf(index < 0 ? 1 : index / 20 + 1), "loanId", hid, "projectId", hid,
                "todayInterest", fresh ? today.get("interest") : "0.00", "totalInterest", m(u.hInterest), "totalMoney", m(u.hp),
                "lockMoney", m(u.hFrozen), "hPlanPrincipal", m(u.hp), "hPlanFrozen", m(u.hFrozen),
                "redeemLimitMoney", m(H_DAY_LIMIT.subtract(redeemedOnDay)), "userRedeemLimit", m(u.hp.subtract(u.hFrozen)),
                "lastId", pg.isEmpty() ? lastId : pg.get(pg.size() - 1).get("id"), type, pg));
    }

    Reply uploadClientId(Map<String, Object> q) {
        String cid = s(q, "clientId");
        User u = byName(s(q, "userId"));
        if (cid.isEmpty()) throw new Fail("PARAM_ERROR", "clientId为空");
        if ("1".equals(s(q, "type"))) {
            pushClients.remove(cid);
            if (u != null) u.clients.remove(cid);
        } else {
            pushClients.put(cid, u == null ? "" : u.id);
            if (u != null) u.clients.add(cid);
        }
        return ok("SUCCESS", null);
    }

    Reply calendar(Map<String, Object> q) {
        User u = user(q);
        String ym = s(q, "date");
        Map<String, List<Object>> days = new java.util.TreeMap<>();
        for (Invest iv : invests.values()) {
            if (iv.u != u) continue;
            for (Plan p : iv.plan) {
                String d = p.day.format(DAY);
                if (!d.startsWith(ym + "-")) continue;
                days.computeIfAbsent(d, k -> new ArrayList<>()).add(obj("id", String.valueOf(iv.loan.id), "serialNumber", iv.loan.serial,
                        "loanName", iv.loan.name, "type", p.done ? 1 : 0, "progress", p.n + "/" + p.of, "investMoney", m(iv.amount),
                        "corpus", m(p.corpus), "interest", m(p.interest), "haveOtherEarn", iv.coupon != null));
            }
        }
        List<Object> out = new ArrayList<>();
        days.forEach((d, l) -> out.add(obj("date", d, "loanList", l)));
        return ok("", out);
    }

    Reply information(Map<String, Object> q) {
        String type = s(q, "type");
        List<Msg> list = new ArrayList<>();
        for (Msg g : msgs) if (g.type().equals(type)) list.add(g);
        list.sort(Comparator.comparing(Msg::date).reversed());
        List<Object> data = new ArrayList<>();
        for (Msg g : after(list, s(q, "lastId"), g -> String.valueOf(g.id()))) {
            data.add(obj("id", String.valueOf(g.id()), "date", g.date().format(TS), "title", g.title(), "desc", g.desc(), "url", base + "/news/" + g.id()));
        }
        return ok("", obj("data", data));
    }

    void msg(String type, String title, String desc, LocalDateTime date) {
        msgs.add(new Msg(nextMsg++, type, title, desc, date));
    }

    User newUser(String phone, String username, String pwd) {
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.phone = phone;
        u.username = username;
        u.password = pwd;
        users.put(u.id, u);
        return u;
    }

    /** Avatar upload (multipart, plain JSON reply). */
    Map<String, Object> upload(String userId, byte[] image, String ext) {
        User u = users.get(userId);
        if (u == null) return obj("status", "FAIL", "desc", "用户不存在，请重新登录", "imageUrl", "");
        if (image == null || image.length == 0) return obj("status", "FAIL", "desc", "未收到图片", "imageUrl", "");
        String path = "/upload/head/" + u.id + "-" + (nextRec++) + ext;
        uploads.put(path, image);
        u.photo = path;
        return obj("status", "SUCCESS", "desc", "头像上传成功", "imageUrl", path);
    }

    // ---------------------------------------------------------------- seed

    Loan addLoan(int id, String name, int type, int status, String rate, String bonus, int period, String unit, int total, int residual) {
        Loan l = new Loan();
        LocalDateTime now = LocalDateTime.now().withNano(0);
        l.id = id;
        l.name = name;
        l.serial = (type == 0 ? "HP" : "SB") + String.format("2024%04d", id);
        l.type = type;
        l.status = status;
        l.rate = new BigDecimal(rate);
        l.bonus = bonus == null ? null : new BigDecimal(bonus);
        l.period = period;
        l.unit = unit;
        l.total = new BigDecimal(total).setScale(2);
        l.residual = new BigDecimal(residual).setScale(2);
        l.color = 1 + id % 9;
        l.created = now.minusHours(200 - id * 5L);
        l.effective = l.created;
        l.over = now.plusDays(10);
        l.investors = (total - residual) / 5000;
        if (type == 0) {
            l.tag = "H计划";
            l.repayType = "按日计息，随时赎回";
            l.attrs.add(new String[]{"随存随取", "T+0赎回，灵活便捷", "#f5a623"});
            l.attrs.add(new String[]{"每日复利", "收益每日计入本金", "#4a90e2"});
        } else {
            l.attrs.add(new String[]{id % 2 == 0 ? "车辆抵押" : "企业担保", id % 2 == 0 ? "足值车辆抵押" : "第三方担保公司全额担保", "#4a90e2"});
            l.attrs.add(new String[]{"银行存管", "资金由存管银行监管", "#7ed321"});
        }
        if (bonus != null) l.tiexi = "平台贴息" + bonus + "%";
        loans.put(id, l);
        return l;
    }

    Invest seedInvest(int id, User u, Loan l, int amount, LocalDate start, String state) {
        Invest iv = new Invest(id, u, l, new BigDecimal(amount).setScale(2), null, start.atTime(10, 30), state);
        for (Plan p : iv.plan) p.done = p.day.isBefore(LocalDate.now());
        invests.put(id, iv);
        nextInvest = Math.max(nextInvest, id + 1);
        return iv;
    }

    Coupon coupon(User u, String name, int amount, int lower, LocalDate deadline, String status) {
        Coupon c = new Coupon("C" + nextCoupon++, name, amount, lower, deadline, status);
        u.coupons.add(c);
        return c;
    }

    Acct account(String id, String name, String idCard, String balance) {
        Acct a = new Acct();
        a.id = id;
        a.realname = name;
        a.idCard = idCard;
        a.balance = new BigDecimal(balance);
        return a;
    }

    Platform() {
        LocalDate today = LocalDate.now();
        LocalDateTime now = LocalDateTime.now().withNano(0);
        // loans: 1 H-plan; 2-5 open; 6 full; 7 repaying; 8 opens later; 9-30 more (two past H-plan issues); 31 settled
        addLoan(1, "H计划", 0, 1, "6.5", null, 1, "天", 1000000, 500000);
        addLoan(2, "车贷宝2024-002", 1, 1, "8", null, 3, "个月", 100000, 60000);
        addLoan(3, "企业周转2024-003", 1, 1, "9", "1", 6, "个月", 200000, 150000);
        addLoan(4, "房贷通2024-004", 1, 1, "10", null, 12, "个月", 300000, 300000);
        addLoan(5, "消费分期2024-005", 1, 1, "11", null, 30, "天", 500000, 420000);
        addLoan(6, "车贷宝2024-006", 1, 2, "8.5", null, 3, "个月", 100000, 0);
        addLoan(7, "企业周转2024-007", 1, 3, "9.5", null, 6, "个月", 200000, 0);
        Loan later = addLoan(8, "房贷通2024-008", 1, 5, "10", null, 12, "个月", 200000, 200000);
        later.effective = now.plusHours(3);
        later.created = now.minusMinutes(30);
        String[] kinds = {"车贷宝", "企业周转", "房贷通", "消费分期"};
        for (int id = 9; id <= 30; id++) {
            if (id == 12 || id == 24) {
                addLoan(id, "H计划第" + (id / 12) + "期", 0, 2, "6.8", null, 1, "天", 300000, 0);
                continue;
            }
            boolean days = id % 4 == 0;
            addLoan(id, kinds[id % 4] + "2024-" + String.format("%03d", id), 1, 1, String.valueOf(7 + id % 6), id % 5 == 0 ? "0.5" : null,
                    days ? 15 * (1 + id % 6) : 1 + id % 24, days ? "天" : "个月", 50000 + 10000 * (id % 16), 20000 + 5000 * (id % 7));
        }
        Loan settled = addLoan(31, "车贷宝2023-031", 1, 3, "8", null, 3, "个月", 100000, 0);
        settled.created = now.minusMonths(5);

        User u1 = newUser("13800000000", "demo01", "abc123");
        u1.tradePwd = "123456";
        u1.email = "demo01@example.com";
        u1.jx = account("JX0000000001", "张三", "110101199001011234", "50000.00");
        u1.jx.cards.add(card(bankOf("6225880112341234"), "6225880112341234"));
        u1.ep = account("", "张三", "110101199001011234", "1200.00");
        u1.ep.cards.add(card(bankOf("6222020200112345678"), "6222020200112345678"));
        User u2 = newUser("13900000000", "demo02", "abc123");
        u2.email = "demo02@example.com";
        User u3 = newUser("13700000000", "demo03", "abc123");
        u3.jx = account("JX0000000003", "李四", "110101198505052345", "100.00");
        u3.jx.cards.add(card(bankOf("6227001234567890123"), "6227001234567890123"));
        u3.ep = account("", "李四", "110101198505052345", "5000.00");

        seedInvest(10001, u1, loans.get(2), 5000, today.minusDays(2), "tb");
        int k = Math.min(3, today.lengthOfMonth() - today.getDayOfMonth());
        seedInvest(10002, u1, loans.get(7), 10000, today.plusDays(k).minusMonths(3), "hk");
        seedInvest(10003, u1, settled, 20000, today.minusMonths(4), "jq");
        for (Loan l : List.of(loans.get(2), loans.get(7), settled)) {
            l.investorIds.add(u1.id);
            for (Invest iv : invests.values()) if (iv.loan == l) l.income = l.income.add(iv.plan.stream().filter(p -> p.done)
                    .map(p -> p.interest).reduce(Z, BigDecimal::add));
        }

        // H-plan of user 1: 11500 invested, 1000 redeemed, 500 waiting for review; interest from 26 days ago
        int[][] hin = {{5000, 40}, {4000, 35}, {2500, 27}};
        for (int[] h : hin) u1.hInvest.add(0, obj("id", rid(), "date", today.minusDays(h[1]).format(DAY), "investMoney", m(new BigDecimal(h[0])), "status", "succ"));
        u1.redeem.add(0, obj("id", rid(), "date", today.minusDays(15).format(DAY), "redeemMoney", "1000.00", "status", "redeem_success", "reason", ""));
        u1.redeem.add(0, obj("id", rid(), "date", today.format(DAY), "redeemMoney", "500.00", "status", "wait_check", "reason", ""));
        u1.hp = new BigDecimal("10500.00");
        u1.hFrozen = new BigDecimal("500.00");
        u1.hAccrued = today.minusDays(26);
        hplan().investorIds.add(u1.id);

        coupon(u1, "投资红包", 50, 5000, today.plusDays(30), "unused");
        coupon(u1, "新手红包", 20, 1000, today.plusDays(30), "unused");
        Coupon used = coupon(u1, "注册红包", 10, 1000, today.plusDays(10), "used");
        used.returnMoney = 10;
        used.returnTime = now.minusDays(20);
        coupon(u1, "节日红包", 30, 3000, today.minusDays(5), "unused"); // expires on the first read
        coupon(u3, "新手红包", 20, 1000, today.plusDays(30), "unused");

        // 25 past fund flows of user 1, walked backwards from today's JX balance
        String[][] kindsF = {{"转入到余额", "充值", "5000"}, {"从余额转出", "投资", "2000"}, {"转入到余额", "回款", "1050"},
                {"从余额转出", "提现", "1000"}, {"解冻", "解冻", "500"}, {"冻结", "冻结", "500"}};
        BigDecimal bal = u1.jx.balance, fr = Z;
        for (int n = 0; n < 25; n++) {
            String[] f = kindsF[n % 6];
            BigDecimal money = new BigDecimal(f[2]).setScale(2);
            u1.flows.add(new Flow(25 - n, now.minusDays(n + 1).withHour(9 + n % 9), f[0], f[1], money, f[1] + (n % 6 == 1 ? "车贷宝" : ""), bal, fr));
            bal = f[0].startsWith("转入") || f[0].equals("解冻") ? bal.subtract(money) : bal.add(money);
            if (f[0].equals("冻结")) fr = fr.subtract(money);
            if (f[0].equals("解冻")) fr = fr.add(money);
        }
        nextSeq = 26;

        for (int n = 0; n < 5; n++) msg("0", "用户1" + (35 + n) + "****" + (1000 + 37 * n) + " 投资" + kinds[n % 4] + " " + (1000 * (n + 1)) + ".00元", "投资成功", now.minusHours(n * 7L + 1));
        for (int n = 1; n <= 25; n++) msg("1", "公司动态第" + n + "期：平台运营报告", "本期平台累计成交额稳步增长，感谢各位用户的支持。", now.minusDays(n * 3L));
        for (int n = 1; n <= 5; n++) msg("2", "行业资讯第" + n + "期：网贷存管政策解读", "银行存管是网贷合规的重要一环，本文为您解读最新政策。", now.minusDays(n * 5L + 1));

        nodes.add(new String[]{"101", "如何注册？", "在注册页输入手机号，获取短信验证码并设置登录密码即可完成注册。"});
        nodes.add(new String[]{"102", "如何开通存管账户？", "在“我的”页面点击开通存管，填写真实姓名、身份证号并绑定本人银行卡。"});
        nodes.add(new String[]{"103", "如何充值？", "开通存管账户并设置交易密码后，在充值页输入金额，在存管页面输入交易密码确认。"});
        nodes.add(new String[]{"104", "如何提现？", "在提现页输入金额，在存管页面输入交易密码确认，资金将转入绑定的银行卡。"});
        nodes.add(new String[]{"105", "H计划是什么？", "H计划是按日计息、随时可申请赎回的活期产品，收益每日计入本金。"});
        tick();
    }
}
