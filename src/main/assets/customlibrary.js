// Small helpers shared by the question pages (test.js, practisehtml.txt).
function qAnswerKey(text) {
    // "b, a" and "a,b" compare equal: split on anything that is not a word character, sort, join.
    if (text === null || text === undefined) return '';
    return String(text).split(/[^\w.-]+/).filter(function (s) { return s.length > 0; }).sort().join(',');
}

function qIsCorrect(question, answer) {
    var right = question && question.solution ? question.solution.answer : null;
    return right !== null && right !== undefined && answer !== '' && qAnswerKey(answer) === qAnswerKey(right);
}

function qRender(question, box, showResult) {
    box.innerHTML = '';
    var content = document.createElement('div');
    content.className = 'q-content';
    content.innerHTML = question.content || '';
    box.appendChild(content);
    if (question.imageUrl) {
        var img = document.createElement('img');
        img.src = question.imageUrl;
        img.className = 'q-image';
        box.appendChild(img);
    }
    var chosen = qAnswerKey(question.studentAns).split(',');
    if (question.type === 'INTEGER_TYPE') {
        var input = document.createElement('input');
        input.type = 'number';
        input.name = 'opt';
        input.className = 'q-blank';
        if (question.studentAns) input.value = question.studentAns;
        input.disabled = !!showResult;
        box.appendChild(input);
    } else {
        var type = question.type === 'MULTI_CHOICE' ? 'checkbox' : 'radio';
        (question.options || []).forEach(function (option) {
            var label = document.createElement('label');
            label.className = 'q-option';
            var input = document.createElement('input');
            input.type = type;
            input.name = 'opt';
            input.value = option.id;
            input.checked = chosen.indexOf(String(option.id)) >= 0;
            input.disabled = !!showResult;
            label.appendChild(input);
            var text = document.createElement('span');
            text.innerHTML = ' ' + (option.content || '');
            label.appendChild(text);
            if (showResult && option.isCorrect) label.className += ' q-right';
            if (showResult && option.isWrong) label.className += ' q-wrong';
            box.appendChild(label);
        });
    }
    if (showResult && question.solution) {
        var solution = document.createElement('div');
        solution.className = 'q-solution';
        solution.innerHTML = 'Answer: ' + (question.solution.answer || '') + '<br/>' + (question.solution.solution || '');
        box.appendChild(solution);
    }
}

function qReadAnswer(box) {
    var blank = box.querySelector('input.q-blank');
    if (blank) return blank.value;
    var ids = [];
    var inputs = box.querySelectorAll('input[name=opt]');
    for (var i = 0; i < inputs.length; i++) {
        if (inputs[i].checked) ids.push(inputs[i].value);
    }
    return ids.join(',');
}
