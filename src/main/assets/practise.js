// Practice and result pages (DPP, quiz result, solution) run the same question script as test.js.
document.write('<script type="text/javascript" src="test.js"></script>');
