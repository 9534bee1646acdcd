/*
 * Displays HTML in a WebView as read-only text. It disables zoom and long-press selection, strips
 * XML declarations, conditional comments and namespace attributes, and rewrites one
 * signature-and-date paragraph into a fixed layout indented 60%. It then wraps the result in a
 * page with its own charset, viewport and CSS. loadHtml is the public entry point and runs
 * cleanHtml before fixSignatureParagraph.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView 加载帮助类
 * 统一处理 WebView 的设置和 HTML 内容
 */
public class WebViewHelper {

    /**
     * 预处理HTML内容，移除XML声明、命名空间和Office特定标签
     */
    private static String cleanHtml(String html) {
        // Null input becomes "", so loadHtml still loads the wrapper page with an empty body.
        if (html == null) {
            return "";
        }

        // 移除XML声明
        html = html.replaceAll("(?s)<\\?xml.*?\\?>", "");

        // 移除Office特定条件注释
        html = html.replaceAll("(?s)<!--\\[if.*?\\]>(.*?)<!\\[endif\\]-->", "");

        // 移除命名空间声明
        html = html.replaceAll("xmlns:[^=]+=\"[^\"]*\"", "");

        // (?s) lets each pattern span line breaks. The lazy .*? stops at the first closing marker,
        // so two separate conditional comments are removed one at a time, without the text between
        // them.
        return html;
    }

    /**
     * Replaces only the first matching paragraph with target. The broader second pattern runs on
     * the original html only when the first pattern changed nothing.
     */
    private static String fixSignatureParagraph(String html) {
        String result = html;

        String target = "<p class=\"MsoNormal\" style=\"margin-left:60%; margin-right:16px; text-align:left;\">授权人签名：<br>日期：</p>";

        // 先尝试原始的 MsoNormal 正则
        String regex1 = "(?s)(<p[^>]*?margin-left:273[^>]*?>.*?授权人.*?签名：.*?<br>.*?日期：.*?</p>)";
        // This pattern needs margin-left:273 somewhere inside the opening p tag's attributes.
        result = result.replaceFirst(regex1, target);

        // 若未替换任何内容则再尝试匹配任意包含签名和日期的 p 段落
        if (result.equals(html)) {
            // The tempered (?:(?!</p>).)*? parts keep the signature, br and date markers inside
            // one paragraph, so a match cannot begin in an earlier p and run past its closing tag.
            String regexGeneric = "(?s)(<p[^>]*?>(?:(?!</p>).)*?授权人(?:(?!</p>).)*?签名：(?:(?!</p>).)*?<br>(?:(?!</p>).)*?日期：.*?</p>)";
            result = html.replaceFirst(regexGeneric, target);
        }

        return result;
    }

    /**
     * 为 WebView 设置样式并加载 HTML 内容
     *
     * @param webView WebView 实例
     * @param html    HTML 内容
     */
    public static void loadHtml(WebView webView, String html) {
        WebSettings settings = webView.getSettings();

        // 关闭内置缩放控制，禁止用户缩放
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);

        // 使用宽视口并按概览模式加载
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // 启用文本自动调整
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        // 禁用长按选择
        webView.setLongClickable(false);
        // Returning true consumes every long click, so no text selection starts.
        webView.setOnLongClickListener(v -> true);
        webView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 清除可能的焦点，避免选择
                webView.clearFocus();
            }
            // Returning false lets the WebView still handle the touch, so scrolling and taps keep
            // working after focus is cleared.
            return false;
        });

        // 默认文本缩放110%
        settings.setTextZoom(110);

        // 设置透明背景色
        webView.setBackgroundColor(android.graphics.Color.TRANSPARENT);

        // 隐藏滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // 预处理HTML内容，移除XML声明等可能导致问题的标签
        html = cleanHtml(html);

        // 修复末尾签名段落布局
        html = fixSignatureParagraph(html);

        // 构建完整的 HTML 内容
        String htmlContent = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "    <meta charset=\"UTF-8\">\n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=yes\">\n" +
                "    <style>\n" +
                "        body { margin: 16px; padding: 0; word-wrap: break-word; }\n" +
                "        p, .MsoNormal { max-width: 100%; overflow-x: auto; }\n" +
                "        p, div, span { text-align: left !important; } \n" +
                "        .id-card-style, span { \n" +
                "            white-space: normal !important; \n" +
                "            word-break: break-all !important; \n" +
                "            word-spacing: 0 !important; \n" +
                "            letter-spacing: 0 !important; \n" +
                "        } \n" +
                "    </style>\n" +
                "</head>\n" +
                "<body>\n" +
                html + "\n" +
                "</body>\n" +
                "</html>";

        // The page is passed as a string with a null base URL. The "UTF-8" encoding argument
        // agrees with the meta charset in the wrapper.
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
    }
}
