// Stand-in for the lending platform's server: its web pages (depository/payment confirmation pages, help,
// terms and H5 pages, news, contracts) and the generated images and PDF it serves.
package server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Pages {
    private static final String CSS = "body{font-family:sans-serif;margin:16px;color:#333}h3{color:#e8541e}table{width:100%;border-collapse:collapse}"
            + "th,td{text-align:left;padding:6px;border-bottom:1px solid #eee}input{width:100%;padding:8px;margin:4px 0;box-sizing:border-box}"
            + "button{width:100%;padding:10px;background:#e8541e;color:#fff;border:0;font-size:16px}.err{color:#d0021b}.note{color:#999;font-size:12px}";

    /** Introduction pages under /h5/introduction/: name → title, text. */
    private static final Map<String, String[]> INTRO = Map.of(
            "jixin-banks", new String[]{"银行限额说明", "以下银行支持快捷充值，单笔限额5万元，单日限额20万元；广发银行暂不支持快捷充值。"},
            "openAccountAgreement", new String[]{"存管账户开户协议", "用户在存管银行开立个人存管账户，资金由存管银行独立监管，平台无法触碰用户资金。"},
            "jixin-withdraw", new String[]{"存管账户提现规则", "存管账户提现免手续费，工作日当日到账，节假日顺延。"},
            "withdraw", new String[]{"易宝账户提现规则", "易宝账户每笔提现收取2元手续费，T+1个工作日到账。"},
            "jixin-bank-binding", new String[]{"存管账户绑卡说明", "请绑定本人名下的借记卡，一个存管账户只能绑定一张银行卡，换卡需先解绑。"},
            "bank-binding", new String[]{"易宝账户绑卡说明", "请绑定本人名下的借记卡，绑卡后即可使用易宝账户提现。"},
            "rule", new String[]{"赎回规则", "H计划每人可随时申请赎回，平台每日赎回总额度为5万元，额度用完后次日恢复。"},
            "coupon", new String[]{"红包使用说明", "投资金额满足红包使用条件时可选择红包，投资成功后红包金额返现至存管账户余额。"});

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A page; its description meta comes first in head (the app reads it as share text). */
    static String page(String title, String desc, String body) {
        return "<!DOCTYPE html><html><head><meta name=\"description\" content=\"" + esc(desc) + "\"/><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/><title>" + esc(title) + "</title><style>" + CSS
                + "</style></head><body>" + body + "</body></html>";
    }

    private static String text(String title, String... paragraphs) {
        StringBuilder b = new StringBuilder("<h3>" + esc(title) + "</h3>");
        for (String p : paragraphs) b.append("<p>").append(esc(p)).append("</p>");
        return page(title, paragraphs.length > 0 ? paragraphs[0] : title, b.toString());
    }

    private static String field(String label, String name, String type) {
        return "<p><label>" + esc(label) + "<input type=\"" + type + "\" name=\"" + name + "\" autocomplete=\"off\"/></label></p>";
    }

    /** The depository bank / payment page of an order: shows it and asks for what confirms it. */
    static String gateway(Platform p, Platform.Order o, String err) {
        StringBuilder b = new StringBuilder("<h3>" + esc(o.title) + "</h3><table>");
        for (String[] r : o.rows) b.append("<tr><th>").append(esc(r[0])).append("</th><td>").append(esc(r[1])).append("</td></tr>");
        b.append("</table>");
        if (err != null) b.append("<p class=\"err\">").append(esc(err)).append("</p>");
        b.append("<form method=\"post\" action=\"").append(p.base).append("/gateway/").append(o.id).append("\">");
        if ("tradePwd".equals(o.kind)) {
            if (o.u.tradePwd != null) b.append(field("原交易密码", "oldPwd", "password"));
            b.append(field("新交易密码（6位数字）", "newPwd", "password")).append(field("确认交易密码", "newPwd2", "password"));
        } else if ("bindYB".equals(o.kind)) {
            b.append(field("银行卡号", "cardNo", "text"));
        } else if (o.u.tradePwd != null) {
            b.append(field("交易密码", "tradePwd", "password"));
        }
        b.append("<button type=\"submit\">确认</button></form><p class=\"note\">业务编号 ").append(o.id).append("</p>");
        return page("存管银行", "存管银行业务确认", b.toString());
    }

    /** Web pages by path, or null when there is none. */
    static String web(Platform p, String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/node_app/")) {
            if ("registerService".equals(name)) {
                return text("注册服务协议", "欢迎注册本平台。用户注册即表示同意遵守本协议及平台各项规则。",
                        "用户应保证注册信息真实有效，妥善保管登录密码与交易密码。", "平台资金由存管银行监管，平台不归集用户资金。");
            }
            if ("2".equals(name)) return text("关于我们", "本平台是一家网络借贷信息中介服务平台，为出借人和借款人提供信息撮合服务。", "客服电话：400-000-0000");
            for (String[] n : p.nodes) if (n[0].equals(name)) return text(n[1], n[2]);
            return null;
        }
        if (path.startsWith("/h5/introduction/")) {
            String[] t = INTRO.get(name);
            if (t == null) return null;
            if (!"jixin-banks".equals(name)) return text(t[0], t[1]);
            List<String> rows = new ArrayList<>(List.of(t[1]));
            for (String[] b : Platform.BANKS) rows.add(b[1] + "：" + (Platform.NO_QUICK.contains(b[1]) ? "不支持快捷充值" : "单笔5万元，单日20万元"));
            return text(t[0], rows.toArray(new String[0]));
        }
        if ("/h5/demandLoan-question".equals(path)) {
            return text("H计划常见问题", "H计划按日计息，收益每日计入本金。", "赎回需短信验证，赎回金额实时转入存管账户余额。",
                    "平台每日赎回总额度为5万元。");
        }
        if ("/h5/hplan-detail".equals(path)) {
            Platform.Loan l = p.hplan();
            return text("H计划详情", "预期年化收益率" + Platform.plain(l.rate) + "%，" + l.min + "元起投，按日计息，随时赎回。",
                    "剩余可投 " + Platform.m(l.residual) + " 元，累计为用户赚取 " + Platform.m(l.income) + " 元。");
        }
        if (path.startsWith("/h5/loan/")) {
            Platform.Loan l = p.loan(name);
            if (l == null) return null;
            return text(l.name, "项目编号 " + l.serial + "，借款总额 " + Platform.m(l.total) + " 元，预期年化 " + Platform.ratePercent(l).replace(",", "+")
                    + "%，期限 " + l.period + l.unit + "。", "还款方式：" + l.repayType + "；风险等级：" + l.risk + "。");
        }
        if ("/h5/download".equals(path) && p.newestVersion != null) {
            return text("下载新版本", "最新版本 " + p.newestVersion + (p.forcedUpdate ? "，须升级后使用。" : "。"), "请下载安装包覆盖安装。");
        }
        if (path.startsWith("/h5/activity/")) return text("平台活动", "新用户注册即可领取投资红包，投资满额返现至存管账户。");
        if (path.startsWith("/news/")) {
            for (Platform.Msg g : p.msgs) {
                if (String.valueOf(g.id()).equals(name)) return text(g.title(), g.desc(), g.date().format(Platform.TS));
            }
            return null;
        }
        if (path.startsWith("/contract/")) {
            Platform.Invest iv = p.invests.get(Platform.parse(name, -1));
            if (iv == null) return null;
            String who = iv.u.jx != null ? iv.u.jx.realname : Platform.maskPhone(iv.u.phone);
            return page("借款协议", "借款协议 " + iv.id, "<h3>借款协议</h3><table><tr><th>协议编号</th><td>" + iv.id + "</td></tr><tr><th>出借人</th><td>"
                    + esc(who) + "</td></tr><tr><th>借款项目</th><td>" + esc(iv.loan.name + "（" + iv.loan.serial + "）") + "</td></tr><tr><th>出借金额</th><td>"
                    + Platform.m(iv.amount) + " 元</td></tr><tr><th>年化利率</th><td>" + Platform.plain(iv.loan.yearRate()) + "%</td></tr><tr><th>期限</th><td>"
                    + iv.loan.period + iv.loan.unit + "</td></tr><tr><th>还款方式</th><td>" + esc(iv.loan.repayType) + "</td></tr><tr><th>签署时间</th><td>"
                    + iv.time.format(Platform.TS) + "</td></tr></table><p><a href=\"" + p.base + "/contract/" + iv.id + ".pdf\">下载PDF</a></p>");
        }
        return null;
    }

    /** Sent after a depository/payment page was confirmed: moves the page on to the callback URL. */
    static String redirect(String url) {
        return page("业务完成", "业务已完成", "<script>location.replace('" + url + "');</script><h3>业务已完成</h3><p><a href=\"" + esc(url)
                + "\">返回应用</a></p>").replace("<title>", "<meta http-equiv=\"refresh\" content=\"0;url=" + esc(url) + "\"/><title>");
    }

    static String text404() {
        return page("页面不存在", "页面不存在", "<h3>页面不存在</h3>");
    }

    static String done(Platform.Order o) {
        return page("业务完成", "业务已完成", "<h3>" + esc(o == null ? "业务已完成" : o.title + "：已完成") + "</h3><p>请返回应用。</p>");
    }

    /** The contract of an investment as a one-page PDF. */
    static byte[] contractPdf(Platform.Invest iv) {
        List<String> lines = List.of("Loan Agreement No. " + iv.id, "Project: " + iv.loan.serial, "Lender ID: " + iv.u.id,
                "Amount: " + Platform.m(iv.amount) + " CNY", "Annual rate: " + Platform.plain(iv.loan.yearRate()) + "%",
                "Term: " + iv.loan.period + ("天".equals(iv.loan.unit) ? " day(s)" : " month(s)"), "Signed: " + iv.time.format(Platform.TS));
        StringBuilder c = new StringBuilder("BT /F1 14 Tf 60 780 Td 22 TL");
        for (String l : lines) c.append(" (").append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        c.append(" ET");
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>", "<< /Length " + c.length() + " >>\nstream\n" + c + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] off = new int[objs.length];
        for (int k = 0; k < objs.length; k++) {
            off[k] = pdf.length();
            pdf.append(k + 1).append(" 0 obj\n").append(objs[k]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : off) pdf.append(String.format("%010d 00000 n \n", o));
        pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) {
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, k = 0; y < h; y++) {
            raw[k++] = 0;
            for (int x = 0; x < w; x++) {
                raw[k++] = (byte) (rgb >> 16);
                raw[k++] = (byte) (rgb >> 8);
                raw[k++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Images under /static/: banner{n}.png and bank/{code}.png, any other name a grey square. */
    static byte[] image(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
        if (path.startsWith("/static/banner")) {
            int[] colours = {0xe8541e, 0x4a90e2, 0x7ed321};
            return png(750, 300, colours[Math.floorMod(name.charAt(name.length() - 1), 3)]);
        }
        for (String[] b : Platform.BANKS) if (b[2].equals(name)) return png(96, 96, Integer.parseInt(b[3], 16));
        return png(96, 96, 0x9b9b9b);
    }
}
