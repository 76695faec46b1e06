// Shows the task(s) that the SDK's bridge "sellevio" gives this page; a click starts the task.
var body = document.body, type = body.dataset.type, parts = body.dataset.show.split(' ');
function add(box, data, key) {
  if (!data[key]) return;
  var img = /icon|image/.test(key), e = document.createElement(img ? 'img' : 'div');
  e.className = key;
  if (img) e.src = data[key]; else e.textContent = data[key];
  box.appendChild(e);
}
function show(box, data, click) {
  parts.forEach(function (key) { add(box, data, key); });
  box.onclick = click;
}
if (type == 'list') {
  var page = JSON.parse(sellevio.getTasks());
  ['image', 'text', 'tips'].forEach(function (key) { add(body, page.head, key); });
  page.tasks.forEach(function (data) {
    var item = document.createElement('div');
    item.className = 'item';
    body.appendChild(item);
    show(item, data, function () { sellevio.clickTask(data.id); });
  });
} else {
  show(body, JSON.parse(sellevio.getTask(type)), function () { sellevio.click(type); });
}
