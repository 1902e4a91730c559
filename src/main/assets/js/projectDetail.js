/* 项目详情页：点击简介中的图片查看大图，上拉后播放视频 */
$(function () {
  $('.content img').on('click', function () {
    if (window.jsInterface) {
      window.jsInterface.showBigImg(this.src);
    }
  });
});

function initPlay() {
  var video = document.getElementById('homeVideo');
  if (video) {
    video.play();
  }
}
