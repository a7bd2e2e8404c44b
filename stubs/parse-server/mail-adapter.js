// Stand-in for an e-mail service (SMTP/Mailgun): parse-server's emailAdapter, also used by the cloud
// code through Parse.Cloud.sendEmail. Nothing is sent; each mail (verification, password reset,
// mails to booked employees, invitations, staff notes) is written as one JSON file
// {kind, to, subject, text, link?} into mail-out/ (MAIL_DIR overrides the folder).
const fs = require('fs');
const path = require('path');

const dir = process.env.MAIL_DIR || path.join(__dirname, 'mail-out');
let n = 0;

function write(kind, { to, subject, text, link }) {
  fs.mkdirSync(dir, { recursive: true });
  const name = `${Date.now()}-${++n}-${kind}-${String(to).replace(/[^\w.@-]/g, '_')}.json`;
  fs.writeFileSync(path.join(dir, name), JSON.stringify({ kind, to, subject, text, link }, null, 1));
}

const userMail = (kind, subject) => async ({ link, appName, user }) =>
  write(kind, { to: user.get('email'), subject: `${appName}: ${subject}`, text: `Open this link: ${link}`, link });

module.exports = {
  sendMail: async mail => write('mail', mail),
  sendVerificationEmail: userMail('verification', 'please verify your e-mail address'),
  sendPasswordResetEmail: userMail('passwordReset', 'reset your password'),
};
