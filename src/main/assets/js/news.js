// 资讯详情：正文图片按屏宽显示
$(function () {
    $('#content img').css('maxWidth', '100%').css('height', 'auto');
});
