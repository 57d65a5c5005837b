(function () {
    var head = document.head || document.getElementsByTagName('head')[0];
    if (head && !document.querySelector('meta[name=viewport]')) {
        var meta = document.createElement('meta');
        meta.name = 'viewport';
        meta.content = 'width=device-width, initial-scale=1';
        head.appendChild(meta);
    }
    var style = document.createElement('style');
    style.textContent = 'img,table,pre{max-width:100%!important;height:auto}body{word-wrap:break-word}';
    (head || document.documentElement).appendChild(style);
})();
